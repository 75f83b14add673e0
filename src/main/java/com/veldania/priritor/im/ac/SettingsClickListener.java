/*
 * Click listener that opens system settings with a left slide transition.
 */
package com.veldania.priritor.im.ac;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.veldania.priritor.R;

final class SettingsClickListener implements View.OnClickListener {
    final IMKefuChatActivity activity;

    SettingsClickListener(IMKefuChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        // Above SDK 10 it opens the general settings screen; otherwise it opens the wireless
        // settings screen.
        if (Build.VERSION.SDK_INT > 10) {
            intent = new Intent("android.settings.SETTINGS");
            this.activity.startActivity(intent);
            // The transition is applied right after startActivity so that it affects this launch.
            this.activity.overridePendingTransition(R.anim.left_in,
                    R.anim.left_out);
        } else {
            intent = new Intent(
                    "android.settings.WIRELESS_SETTINGS");
            this.activity.startActivity(intent);
            this.activity.overridePendingTransition(R.anim.left_in,
                    R.anim.left_out);
        }
    }
}
