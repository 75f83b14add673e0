package com.veldania.priritor.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The screen in front, for code that must know which one it is.
 */
public final class ActivityStack {

    private static WeakReference<Activity> current;

    private ActivityStack() {
    }

    public static void reset() {
        current = null;
    }

    public static void setCurrent(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public static void clearCurrent(Activity activity) {
        if (getCurrentActivity() == activity) {
            current = null;
        }
    }

    public static Activity getCurrentActivity() {
        return current == null ? null : current.get();
    }
}
