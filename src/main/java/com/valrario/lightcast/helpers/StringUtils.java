package com.valrario.lightcast.helpers;

/**
 * The same as com.valrario.lightcast.utils.StringUtils.
 */
public class StringUtils extends com.valrario.lightcast.utils.StringUtils {
}
