/*
 * Each helper makes one Tencent instance from the app id and the application context. login starts
 * QQ login for this screen with scope "all" and reports to the given listener; logout ends the
 * session.
 */
package com.veldania.priritor.share;

import android.app.Activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * QQ login through the QQ SDK.
 */
public class QqShareHelper {

    private final Activity activity;
    private final IUiListener listener;
    private final Tencent tencent;

    public QqShareHelper(Activity activity, IUiListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.tencent = Tencent.createInstance(sdk.SdkConfig.QQ_APP_ID, activity.getApplicationContext());
    }

    public void login() {
        // The listener receives the outcome; the screen passed in hosts the login flow.
        tencent.login(activity, "all", listener);
    }

    public void logout() {
        tencent.logout(activity);
    }
}
