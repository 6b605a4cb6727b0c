/*
 * A TextView that keeps its whole text underlined. Each constructor attaches an
 * UnderlineTextWatcher bound to this view and then underlines the current text. applyUnderline
 * wraps the text in one UnderlineSpan that covers its full length.
 */
package com.mellelio.ogledai.widgets;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class UnderlineTextView extends TextView {

    /**
     * Set while applyUnderline runs, so a nested call made during setText returns at once.
     */
    boolean isUpdating = false;

    public UnderlineTextView(Context context) {
        super(context);
        init();
    }

    public UnderlineTextView(Context context, AttributeSet attributes) {
        super(context, attributes);
        init();
    }

    public UnderlineTextView(Context context, AttributeSet attributes, int default_style) {
        super(context, attributes, default_style);
        init();
    }

    private void init() {
        addTextChangedListener(new UnderlineTextWatcher(this));
        // underline the text that was set before the listener was attached
        applyUnderline();
    }

    /**
     * Because this method is final, no subclass override runs from the constructors.
     */
    final void applyUnderline() {
        if (!isUpdating) {
            isUpdating = true;

            SpannableString text = new SpannableString(getText());
            text.setSpan(new UnderlineSpan(), 0, text.length(), 0);
            // setText notifies the text watchers, so this is where a nested call can happen.
            setText(text);

            isUpdating = false;
        }
    }
}
