/*
 * Compresses a Bitmap into a file as JPEG at a given quality.
 */
package com.priritor.image.helper;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes a picture as JPEG. */
public final class BitmapSaver {

    private BitmapSaver() {
    }

    /**
     * Returns what Bitmap.compress reports. An IOException from opening or closing the stream
     * gives false.
     */
    public static boolean compressToFile(Bitmap bitmap, File file, int quality) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        }
    }
}
