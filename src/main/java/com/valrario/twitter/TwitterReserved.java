/*
 * Declares an empty package-private class with no members.
 */
package com.valrario.twitter;

@SuppressWarnings("unused")
class TwitterReserved {
}
