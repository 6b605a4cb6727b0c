/*
 * Calls the view's applyUnderline only after an edit completes; the two earlier callbacks do
 * nothing.
 */
package com.mellelio.ogledai.widgets;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Underlines the whole text of an UnderlineTextView again after each change.
 */
class UnderlineTextWatcher implements TextWatcher {
    final UnderlineTextView view;

    UnderlineTextWatcher(UnderlineTextView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * By now the change is in the Editable, so applyUnderline sees the final text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        view.applyUnderline();
    }
}
