/*
 * Lists phone numbers in a full-width white pop-up, one row per entry, each showing the entry's
 * name, which is used as the number. A tap opens the dialer with a tel: address built from that
 * name, then closes the pop-up. ACTION_DIAL only fills in the number, so the user still places the
 * call.
 */
package com.veldania.priritor.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldania.priritor.module.MapAppInfo;

import java.util.List;

/**
 * The phone numbers to call; a tap opens the dialer with that number.
 */
public class PhoneCallPopupWindow extends PopupWindow {

    public PhoneCallPopupWindow(final Activity activity, List<MapAppInfo> phones) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFFFFFFFF);
        // Each row's listener captures its own entry through the final loop variable; an empty
        // list gives an empty white pop-up.
        for (final MapAppInfo phone : phones) {
            TextView row = new TextView(activity);
            // Padding is in pixels, so rows look smaller on denser screens.
            row.setPadding(40, 32, 40, 32);
            row.setText(phone.getName());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.getName())));
                    dismiss();
                }
            });
            list.addView(row);
        }
        setContentView(list);
        setFocusable(true);
        setOutsideTouchable(true);
    }
}
