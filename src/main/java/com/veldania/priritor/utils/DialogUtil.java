package com.veldania.priritor.utils;

import android.app.AlertDialog;
import android.content.Context;

import com.veldania.priritor.ui.ToastUtil;

/** A message in a dialog with an OK button, or in a toast. */
public final class DialogUtil {

    private DialogUtil() {
    }

    public static void showMessage(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    public static void showToast(Context context, String message) {
        ToastUtil.show(context, message);
    }
}
