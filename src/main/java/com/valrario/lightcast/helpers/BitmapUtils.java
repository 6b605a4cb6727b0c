package com.valrario.lightcast.helpers;

/**
 * The same as com.valrario.lightcast.utils.BitmapUtils.
 */
public class BitmapUtils extends com.valrario.lightcast.utils.BitmapUtils {
}
