/*
 * Wraps one Contact as a list row; the adapter shows its name.
 */
package com.mellelio.ogledai.contacts;

import com.mellelio.ogledai.model.Contact;

public final class ContactItem extends ListItem {
    public final Contact contact;

    public ContactItem(Contact contact) {
        this.contact = contact;
    }
}
