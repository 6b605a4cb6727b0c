package com.valrario.lightcast.util;

/**
 * The same as com.valrario.lightcast.utils.DateUtils.
 */
public class DateUtils extends com.valrario.lightcast.utils.DateUtils {
}
