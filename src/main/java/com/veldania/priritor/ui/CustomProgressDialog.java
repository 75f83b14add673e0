package com.veldania.priritor.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** A spinning wait dialog. */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
    }

    public static CustomProgressDialog createDialog(Context context) {
        return new CustomProgressDialog(context);
    }
}
