package com.veldania.priritor.utils;

import android.app.ActivityManager;

/**
 * Whether the app is the one the user sees.
 */
public final class ForegroundUtil {

    private ForegroundUtil() {
    }

    public static boolean isForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
