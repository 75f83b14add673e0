package com.veldania.priritor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.priritor.image.helper.BitmapSaver;

import java.io.File;
import java.io.IOException;

/** Picture helpers: file names, rotation from EXIF, saving. */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /** The file name without folder and extension. */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static int readPictureDegree(String path) {
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            return o == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        if (degree == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    public static void saveBitmap(Context context, Bitmap bitmap, String dir, String name) {
        new File(dir).mkdirs();
        BitmapSaver.compressToFile(bitmap, new File(dir, name), 100);
    }

    /** Fails on a picture file that is missing or empty. */
    public static void checkImage(String path) throws IOException {
        if (!new File(path).isFile() || new File(path).length() == 0) {
            throw new IOException("no picture: " + path);
        }
    }
}
