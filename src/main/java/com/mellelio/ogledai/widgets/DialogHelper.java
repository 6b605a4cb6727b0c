package com.mellelio.ogledai.widgets;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * Dialogs of the offer screens; the multi-choice list is DialogUtils' own.
 */
public class DialogHelper {

    /**
     * A list of ticks; a null checked array starts with none ticked. Changes go to the listener
     * as they are made.
     */
    public static void showMultiChoiceDialog(Activity activity, String title, ArrayList<String> list, boolean[] checked, DialogInterface.OnMultiChoiceClickListener listener) {
        DialogUtils.showMultiChoiceDialog(activity, title, list, checked, listener);
    }
}
