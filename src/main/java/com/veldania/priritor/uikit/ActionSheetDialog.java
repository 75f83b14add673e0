package com.veldania.priritor.uikit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A list of choices under a title; the listener is told which one was tapped.
 */
public final class ActionSheetDialog {

    public interface ListDialogListener {
        void onClick(int which);
    }

    private ActionSheetDialog() {
    }

    public static AlertDialog show(Activity activity, String title, String[] items, String cancel, final ListDialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClick(which);
                    }
                });
        if (cancel != null) {
            builder.setNegativeButton(cancel, null);
        }
        return builder.show();
    }
}
