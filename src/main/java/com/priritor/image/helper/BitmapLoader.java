/*
 * Decodes an image file in two passes. The first pass reads only the size; the second decodes the
 * pixels with a power-of-two sample size chosen so the longer side is no more than 1280.
 */
package com.priritor.image.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/** Reads a picture file, scaled down to at most 1280 pixels a side. */
public final class BitmapLoader {

    private BitmapLoader() {
    }

    public static Bitmap decodeFile(File file) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates
        // no pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), o);
        int sample = 1;
        // For a 4000 by 3000 picture: 4000/1 and 4000/2 are both over 1280, 4000/4 = 1000 is not,
        // so sample is 4.
        while (Math.max(o.outWidth, o.outHeight) / sample > 1280) {
            sample *= 2;
        }
        o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), o);
    }
}
