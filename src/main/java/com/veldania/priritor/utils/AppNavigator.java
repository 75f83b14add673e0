package com.veldania.priritor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/** Opens the app's common places: web pages and circles; tells whether a user is signed in. */
public final class AppNavigator {

    private AppNavigator() {
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(UserManager.getInstance().getUserId());
    }

    public static void openWebView(Context context, String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openCircle(Activity activity, long interestId, int from) {
    }
}
