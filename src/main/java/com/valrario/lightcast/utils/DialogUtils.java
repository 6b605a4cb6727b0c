package com.valrario.lightcast.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Message dialogs with one OK button. The dialogs are built, not shown, except by showAlert.
 */
public class DialogUtils {

    /**
     * Told when the OK button of showAlert's dialog is pressed.
     */
    public interface DialogUtilsCB {
        void onOkClick();
    }

    public static AlertDialog createAlertDialog(String title, String message, Context context) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    public static AlertDialog createAlert(String title, String message, Context context) {
        return createAlertDialog(title, message, context);
    }

    public static AlertDialog createMessageDialog(String title, String message, Context context) {
        return createAlertDialog(title, message, context);
    }

    /**
     * Shows the message; OK closes it and calls the callback.
     */
    public static void showAlert(String title, String message, Context context, final DialogUtilsCB callback) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onOkClick();
                        }
                    }
                })
                .show();
    }
}
