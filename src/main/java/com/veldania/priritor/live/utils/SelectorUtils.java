package com.veldania.priritor.live.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * A drawable with a normal and a pressed look.
 */
public final class SelectorUtils {

    private SelectorUtils() {
    }

    /** drawables[0] normal, drawables[1] pressed. */
    public static Drawable createSelector(Drawable[] drawables) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, drawables[1]);
        selector.addState(new int[]{}, drawables[0]);
        return selector;
    }
}
