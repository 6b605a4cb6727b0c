package com.valrario.lightcast.helpers;

/**
 * The same as com.valrario.lightcast.utils.EmailValidator.
 */
public class EmailValidator extends com.valrario.lightcast.utils.EmailValidator {
}
