/*
 * Returns a tinted wrapper of a drawable, leaving its other users untouched.
 */
package com.veldania.priritor.live.utils;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * A drawable in another colour.
 */
public final class TintUtils {

    private TintUtils() {
    }

    public static Drawable tint(Drawable drawable, int color) {
        // mutate() comes first so the tint does not reach other drawables that share this one's
        // state.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }
}
