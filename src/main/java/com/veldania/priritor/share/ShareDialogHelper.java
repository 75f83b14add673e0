/*
 * Builds the dialog lazily on the first show and reuses it afterwards. Entries come from two
 * resource arrays, indexes and names, matched by position. Each row's listener closes the dialog,
 * then reports that row's index value rather than its position.
 */
package com.veldania.priritor.share;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldania.priritor.R;
import com.veldania.priritor.activity.ShareTargetListener;

/**
 * The share panel: one entry per share target; a tap closes the panel and hands the entry's
 * index to the callback.
 */
public class ShareDialogHelper {

    private final Activity activity;
    private final ShareTargetListener callback;
    private final String source;
    private Dialog dialog;

    public ShareDialogHelper(Activity activity, ShareTargetListener callback, String source) {
        this.activity = activity;
        this.callback = callback;
        this.source = source;
    }

    public void show() {
        if (dialog == null) {
            dialog = new Dialog(activity);
            LinearLayout panel = new LinearLayout(activity);
            panel.setOrientation(LinearLayout.VERTICAL);
            // Names must have at least as many entries as indexes, or names[i] throws; surplus
            // names are ignored.
            int[] indexes = activity.getResources().getIntArray(R.array.share_panel_indexes);
            String[] names = activity.getResources().getStringArray(R.array.share_panel_names);
            for (int i = 0; i < indexes.length; i++) {
                // A final copy, so each listener captures its own value: the second row reports
                // indexes[1], not 1.
                final int index = indexes[i];
                TextView item = new TextView(activity);
                item.setText(names[i]);
                item.setGravity(Gravity.CENTER);
                item.setPadding(0, 24, 0, 24);
                // The same index is also kept as the row's tag.
                item.setTag(index);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog field is read at tap time, by which point show has set it.
                        dialog.dismiss();
                        callback.onShareTargetPicked(index);
                    }
                });
                panel.addView(item);
            }
            dialog.setContentView(panel);
        }
        // Repeated calls show the same instance again.
        dialog.show();
    }

    public Dialog getDialog() {
        return dialog;
    }
}
