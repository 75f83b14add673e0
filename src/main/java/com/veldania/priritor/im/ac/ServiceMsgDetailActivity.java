/*
 * Shows a screen titled with a service account's name. It is started for a result with request
 * code 100 and the service id in TARGET_ID, and onCreate looks the name up in the IM store through
 * ImService.
 */
package com.veldania.priritor.im.ac;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.veldania.priritor.im.util.ChatStateListener;

/** A service account's details: its name. */
public class ServiceMsgDetailActivity extends IMBaseActivity {

    /** The chat screen that opened this one, told of changes. */
    public static ChatStateListener mDetailChangeListener;

    public static void invoke(Activity activity, Long serviceId) {
        Intent intent = new Intent(activity, ServiceMsgDetailActivity.class);
        intent.putExtra("TARGET_ID", serviceId);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(detailTitle(getIntent().getLongExtra("TARGET_ID", 0)));
        setContentView(title);
    }

    private static String detailTitle(long serviceId) {
        com.tuita.sdk.im.db.module.ServiceMessageRecent s = com.veldania.priritor.im.services.ImService.getInstance().getServiceMessageRecent(serviceId);
        // A service with no stored recent entry shows an empty title.
        return s == null ? "" : s.getService_name();
    }
}
