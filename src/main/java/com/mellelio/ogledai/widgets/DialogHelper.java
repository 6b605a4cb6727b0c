package com.mellelio.ogledai.widgets;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * The multi-choice dialog under the name the offer screens call it by; DialogUtils shows it.
 */
public class DialogHelper {

    public static void showMultiChoiceDialog(Activity activity, String title, ArrayList<String> list, boolean[] items, DialogInterface.OnMultiChoiceClickListener listener) {
        DialogUtils.showMultiChoiceDialog(activity, title, list, items, listener);
    }
}
