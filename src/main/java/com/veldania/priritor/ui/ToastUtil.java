/*
 * Keeps the last toast in a static field. Every show cancels it first, then builds a new one on
 * the application context, so the field never holds a screen. cancel does nothing when no toast is
 * held.
 */
package com.veldania.priritor.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows one toast at a time: a new one replaces the one on screen.
 */
public final class ToastUtil {

    private static Toast toast;

    private ToastUtil() {
    }

    public static void show(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId, int duration) {
        show(context, context.getString(resId), duration);
    }

    public static void show(Context context, String message, int duration) {
        cancel();
        // The application context outlives any screen that called in.
        toast = Toast.makeText(context.getApplicationContext(), message, duration);
        toast.show();
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
