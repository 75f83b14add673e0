/*
 * Builds and shows a platform AlertDialog of choices; a tap on an item passes its position to the
 * caller's listener, and the dialog then closes itself.
 */
package com.veldania.priritor.uikit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A list of choices under a title, with an optional cancel button. */
public final class ActionSheetDialog {

    public interface ListDialogListener {
        void onClick(int which);
    }

    private ActionSheetDialog() {
    }

    public static AlertDialog show(Context context, String title, String[] items, String cancel, final ListDialogListener listener) {
        AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(which);
            }
        });
        // With a null cancel text the dialog has no button; a non-null one closes it with no
        // callback.
        if (cancel != null) {
            b.setNegativeButton(cancel, null);
        }
        return b.show();
    }
}
