package com.valrario.lightcast.util;

/**
 * The same as com.valrario.lightcast.utils.DialogUtils.
 */
public class DialogUtils extends com.valrario.lightcast.utils.DialogUtils {
}
