package com.valrario.lightcast.h;

/**
 * Lenient number parsing.
 */
public class j {

    /**
     * The int that the trimmed text holds; 0 for null, empty or other text.
     */
    public static int a(String text) {
        if (text == null) {
            return 0;
        }

        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
