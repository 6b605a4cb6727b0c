/*
 * Shows a titled multi-choice AlertDialog built from a list of strings, with an OK button.
 */
package com.mellelio.ogledai.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;

public class DialogUtils {

    public static void showMultiChoiceDialog(Activity activity, String title, ArrayList<String> list, boolean[] items, DialogInterface.OnMultiChoiceClickListener listener) {
        // A null list shows nothing.
        if (list == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // items holds the starting checked state of each entry, and the listener is told of each
        // toggle as it happens.
        CharSequence[] items_s = list.toArray(new CharSequence[list.size()]);

        builder.setTitle(title);

        // OK has no handler of its own, so pressing it just closes the dialog.
        builder.setMultiChoiceItems(items_s, items, listener).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
