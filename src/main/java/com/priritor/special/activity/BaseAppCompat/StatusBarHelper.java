package com.priritor.special.activity.BaseAppCompat;

import android.content.Context;

/**
 * The height of the system status bar, for screens that draw under it.
 */
public final class StatusBarHelper {

    private StatusBarHelper() {
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
