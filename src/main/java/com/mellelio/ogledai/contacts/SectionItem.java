/*
 * A header row carrying the first-character label of the contacts below it.
 */
package com.mellelio.ogledai.contacts;

public final class SectionItem extends ListItem {
    public final String label;

    public SectionItem(String label) {
        this.label = label;
    }
}
