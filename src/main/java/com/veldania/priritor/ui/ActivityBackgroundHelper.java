/*
 * Decodes the image bytes and sets them as the window's background, scaled with the screen's
 * resources for density.
 */
package com.veldania.priritor.ui;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

/**
 * Puts an image behind a screen's window.
 */
public final class ActivityBackgroundHelper {

    private ActivityBackgroundHelper() {
    }

    public static void setBackground(Activity activity, byte[] image) {
        // If the bytes are not a decodable image, decodeByteArray returns null.
        activity.getWindow().setBackgroundDrawable(new BitmapDrawable(activity.getResources(),
                BitmapFactory.decodeByteArray(image, 0, image.length)));
    }
}
