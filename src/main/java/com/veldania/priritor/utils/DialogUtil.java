package com.veldania.priritor.utils;

import android.app.AlertDialog;
import android.content.Context;

/** A message in a dialog with an OK button. */
public final class DialogUtil {

    private DialogUtil() {
    }

    public static void showMessage(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
