/*
 * Common base type for contact rows and section header rows.
 */
package com.mellelio.ogledai.contacts;

public abstract class ListItem {
}
