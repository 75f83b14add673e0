/*
 * A plain Dialog whose only content is a padded TextView; showProgress, showSuccess and
 * showFailure switch its text among three string resources, and getText reads back what is shown.
 */
package com.veldania.priritor.circle.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.veldania.priritor.R;

/**
 * The small dialog that tells how saving the subscriptions goes.
 */
public class SubscribeDialog extends Dialog {

    private final TextView text;

    public SubscribeDialog(Context context) {
        super(context);
        text = new TextView(context);
        // 16dp in pixels: density 2.0 gives 32px on each side.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        setContentView(text);
    }

    public void showProgress() {
        text.setText(R.string.subscribe_saving);
    }

    public void showSuccess() {
        text.setText(R.string.subscribe_saved);
    }

    public void showFailure() {
        text.setText(R.string.subscribe_save_failed);
    }

    public CharSequence getText() {
        return text.getText();
    }
}
