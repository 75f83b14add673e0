package com.priritor.special.views;

import android.app.Activity;
import android.app.Dialog;

/**
 * A dialog showing a layout, owned by the activity it is shown over.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Activity activity, int layoutId) {
        super(activity);
        setOwnerActivity(activity);
        setContentView(layoutId);
    }
}
