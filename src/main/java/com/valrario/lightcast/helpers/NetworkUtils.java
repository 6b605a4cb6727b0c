package com.valrario.lightcast.helpers;

/**
 * The same as com.valrario.lightcast.utils.NetworkUtils.
 */
public class NetworkUtils extends com.valrario.lightcast.utils.NetworkUtils {
}
