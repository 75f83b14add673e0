package com.veldania.priritor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Whether the user comments anonymously in a community, kept per community, and the avatar shown
 * then.
 */
public final class AnonymousUtils {

    private AnonymousUtils() {
    }

    public static boolean isAnonymous(String interestId) {
        return PreferenceUtil.getInstance().getBoolean("anonymous_" + interestId, false);
    }

    public static void setAnonymous(boolean anonymous, String interestId) {
        PreferenceUtil.getInstance().put("anonymous_" + interestId, anonymous);
    }

    public static Bitmap getAnonymousAvatar(Context context, String interestId) {
        Bitmap avatar = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        avatar.eraseColor(Color.GRAY);
        return avatar;
    }
}
