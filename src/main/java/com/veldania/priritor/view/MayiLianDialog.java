package com.veldania.priritor.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog that shows a layout as it is; the listener is told when it is dismissed.
 */
public class MayiLianDialog extends Dialog {

    public MayiLianDialog(Context context, int layoutId, DialogInterface.OnDismissListener listener) {
        super(context);
        setContentView(layoutId);
        setOnDismissListener(listener);
    }
}
