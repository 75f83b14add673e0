package com.veldania.priritor.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A waiting dialog with a message, while something is sent.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context, int theme, String message) {
        super(context, theme);
        setMessage(message);
        setCancelable(false);
    }
}
