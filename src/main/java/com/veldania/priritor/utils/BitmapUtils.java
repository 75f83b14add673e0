package com.veldania.priritor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * Bitmap helpers.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /** Downloads the image at url; null when it can't be read. */
    public static Bitmap getBitmap(String url) {
        try {
            InputStream in = new URL(url).openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /** The file name without folder and extension. */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        String name = new java.io.File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The rotation a photo's EXIF asks for, in degrees. */
    public static int readPictureDegree(String path) {
        try {
            int o = new android.media.ExifInterface(path).getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, 1);
            return o == 6 ? 90 : o == 3 ? 180 : o == 8 ? 270 : 0;
        } catch (java.io.IOException e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        if (degree == 0 || bitmap == null) {
            return bitmap;
        }
        android.graphics.Matrix m = new android.graphics.Matrix();
        m.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    public static void saveBitmap(android.content.Context context, Bitmap bitmap, String dir, String name) {
        new java.io.File(dir).mkdirs();
        com.priritor.image.helper.BitmapSaver.compressToFile(bitmap, new java.io.File(dir, name), 100);
    }

    /** Fails on a picture file that is missing or empty. */
    public static void checkImage(String path) throws java.io.IOException {
        if (new java.io.File(path).length() == 0) {
            throw new java.io.IOException("no picture: " + path);
        }
    }
}
