package com.mellelio.ogledai.utils;

/**
 * The same check as AppUtils.assertCondition.
 */
public class AssertUtils {

    public static void assertCondition(boolean condition) {
        AppUtils.assertCondition(condition);
    }
}
