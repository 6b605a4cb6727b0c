package com.valrario.lightcast.h;

import com.valrario.lightcast.utils.StringUtils;

import java.util.Collection;

/**
 * The short names of StringUtils: a(String) is isNullOrEmpty, a(Collection, char) is join.
 */
public class q extends StringUtils {

    public static boolean a(String s) {
        return isNullOrEmpty(s);
    }

    public static String a(Collection<?> items, char separator) {
        return join(items, separator);
    }
}
