package com.priritor.special.views;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The one waiting dialog of the short-video screens: show puts it up over a screen, dismiss
 * takes it down.
 */
public final class LoadingDialog {

    private static Dialog dialog;

    private LoadingDialog() {
    }

    public static void show(Context context) {
        dismiss();
        dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
