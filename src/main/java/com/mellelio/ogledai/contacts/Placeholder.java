/*
 * An empty package-private class with no fields or methods.
 */
package com.mellelio.ogledai.contacts;

class Placeholder {
}
