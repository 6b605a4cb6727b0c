package com.mellelio.ogledai.offers;

import android.content.DialogInterface;

/**
 * Cancel needs no action, since AlertDialog buttons dismiss the dialog.
 */
class SearchActivity$2$2 implements DialogInterface.OnClickListener {
    final SearchActivity$2 listener;

    SearchActivity$2$2(SearchActivity$2 listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
