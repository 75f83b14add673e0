/*
 * Builds a view intent for the target screen, turns every extra into a string, and asks the
 * launcher through the support library to pin a shortcut under the given id and label.
 */
package com.veldania.priritor.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.veldania.priritor.R;

import java.util.Map;

/**
 * Pins a launcher shortcut that opens a screen with the given extras.
 */
public final class DesktopShortcutUtils {

    private DesktopShortcutUtils() {
    }

    public static void addShortcut(Context context, Class<?> target, Bitmap icon, String name,
                                   Map<String, Object> extras, String id) {
        Intent intent = new Intent(context, target);
        intent.setAction(Intent.ACTION_VIEW);
        for (Map.Entry<String, Object> e : extras.entrySet()) {
            // Values become strings, so the target screen must read them with getStringExtra; null
            // stays null.
            intent.putExtra(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
        }
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, id)
                .setShortLabel(name == null ? "" : name)
                .setIcon(icon != null ? IconCompat.createWithBitmap(icon) : IconCompat.createWithResource(context, R.drawable.ic_launcher))
                .setIntent(intent)
                .build();
        // No callback intent is passed, so the caller learns nothing of whether the user pinned
        // it.
        ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
    }
}
