package com.veldania.priritor.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The app's open screens, oldest first, and the screen in front.
 */
public final class ActivityStack {

    public static final Queue<Activity> activities = new ConcurrentLinkedQueue<>();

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

    /** The screen set as in front, else the newest open screen. */
    public static Activity getCurrentActivity() {
        Activity front = current == null ? null : current.get();
        if (front == null) {
            for (Activity activity : activities) {
                front = activity;
            }
        }
        return front;
    }
}
