/*
 * Inflates its layout in the constructor, so setMessage can find the message view at any time
 * after creation.
 */
package com.veldania.priritor.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.veldania.priritor.R;

/**
 * A small dialog with a spinner and a message.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_custom_progress);
    }

    /**
     * Same as the constructor.
     */
    public static CustomProgressDialog createDialog(Context context) {
        return new CustomProgressDialog(context);
    }

    public void setMessage(String message) {
        ((TextView) findViewById(R.id.tv_progress_message)).setText(message);
    }
}
