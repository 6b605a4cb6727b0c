package com.valrario.lightcast.utils;

import java.util.regex.Pattern;

/**
 * Checks the form of an e-mail address: local part, "@", and a domain with a dot.
 */
public class EmailValidator {

    private static final Pattern EMAIL = Pattern.compile(
            "[A-Za-z0-9._%+'-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");

    public static boolean isValid(CharSequence email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean isValid(String email) {
        return isValid((CharSequence) email);
    }
}
