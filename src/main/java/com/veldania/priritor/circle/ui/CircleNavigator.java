package com.veldania.priritor.circle.ui;

import android.content.Context;

import com.veldania.priritor.activeshow.activity.InCommunityActivity;

/**
 * Opens circles and shows short messages.
 */
public final class CircleNavigator {

    private CircleNavigator() {
    }

    public static void openCircle(Context context, String orgAlias, String type) {
        InCommunityActivity.invoke(context, orgAlias, "", type, "", "", "", 0L);
    }

    /** Opens the circle's publish screen for the user. */
    public static void startPublish(Context context, String title, String interestId, String srpId, int from, String userName, String srpWord) {
        android.content.Intent intent = new android.content.Intent(context, com.veldania.priritor.circle.activity.PublishActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("interest_id", interestId);
        intent.putExtra("srp_id", srpId);
        intent.putExtra("from", from);
        intent.putExtra("user_name", userName);
        intent.putExtra("srp_word", srpWord);
        context.startActivity(intent);
    }

    private static long lastClickTime = -1000;

    /** True when called again within half a second of the last accepted call. */
    public static boolean isFastClick() {
        long now = android.os.SystemClock.elapsedRealtime();
        if (now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
