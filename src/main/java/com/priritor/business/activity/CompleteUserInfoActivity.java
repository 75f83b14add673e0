/*
 * Shows the current user's name from UserManager. The complete button opens the home activity
 * named by AppInfo and closes this screen.
 */
package com.priritor.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldania.priritor.R;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.utils.UserManager;

import appinfo.AppInfo;

/**
 * After a phone is bound: shows the logged-in user and goes on to the home screen.
 */
public class CompleteUserInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_user_info);
        ((TextView) findViewById(R.id.tv_user_name)).setText(UserManager.getInstance().getUserName());
        findViewById(R.id.btn_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With FLAG_ACTIVITY_CLEAR_TOP, if the home activity is already in the task, the
                // screens above it are closed instead of a second copy being stacked.
                startActivity(new Intent(CompleteUserInfoActivity.this, AppInfo.getHomeActivityClass())
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                // Finishing here also covers the case where home was not on the stack, so this
                // screen never stays behind it.
                finish();
            }
        });
    }
}
