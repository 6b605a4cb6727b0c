package com.valrario.lightcast.util;

/**
 * The same as com.valrario.lightcast.utils.EmailValidator.
 */
public class EmailValidator extends com.valrario.lightcast.utils.EmailValidator {
}
