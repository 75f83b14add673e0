package com.veldania.priritor.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Short messages in a dialog.
 */
public final class DialogUtil {

    private DialogUtil() {
    }

    /** A message with an OK button. */
    public static void showDialog(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
