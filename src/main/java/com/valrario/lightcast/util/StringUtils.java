package com.valrario.lightcast.util;

/**
 * The same as com.valrario.lightcast.utils.StringUtils.
 */
public class StringUtils extends com.valrario.lightcast.utils.StringUtils {
}
