/*
 * Static helpers that fetch, decode, rotate, reshape, save and encode bitmaps, and read the turn a
 * photo's EXIF orientation tag asks for. Large pictures are decoded in two passes, bounds first
 * and then at a power-of-two sample size, which keeps memory near a pixel limit. Degrees from the
 * EXIF readers can be fed to rotateBitmap.
 */
package com.veldania.priritor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.IOException;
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
            // Any failure, from a bad URL to a failed read, is caught below and gives null;
            // decodeStream also yields null for data that isn't an image.
            InputStream in = new URL(url).openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /** How far the picture's EXIF orientation turns it, in degrees; 0 when it has none. */
    public static int getRotationDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
    /** The file name without folder and extension. */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        String name = new java.io.File(path).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps names that begin with a dot whole: ".nomedia" stays ".nomedia", while
        // "a.b.jpg" gives "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The rotation a photo's EXIF asks for, in degrees. */
    public static int readPictureDegree(String path) {
        try {
            int o = new android.media.ExifInterface(path).getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, 1);
            // 6, 3 and 8 are the EXIF rotate-90, rotate-180 and rotate-270 values; anything else,
            // including the default 1, gives 0.
            return o == 6 ? 90 : o == 3 ? 180 : o == 8 ? 270 : 0;
        } catch (java.io.IOException e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        // A zero turn or a null bitmap returns the input itself, so callers can't assume they got
        // a new bitmap.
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
        // length() is 0 both for an empty file and for one that doesn't exist, so one test covers
        // both.
        if (new java.io.File(path).length() == 0) {
            throw new java.io.IOException("no picture: " + path);
        }
    }

    public static Bitmap decodeFile(String path) {
        return android.graphics.BitmapFactory.decodeFile(path);
    }

    public static Bitmap decodeBitmap(String path) {
        // 1280 * 1280 caps the decode at 1,638,400 pixels.
        return decodeSampledBitmap(path, 1280 * 1280);
    }

    /** The picture scaled down by powers of two until it has at most maxPixels pixels. */
    public static Bitmap decodeSampledBitmap(String path, int maxPixels) {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight; no pixels are allocated.
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Example: 4000x3000 under 1,638,400: sample 1 gives 12,000,000, 2 gives 3,000,000, 4
        // gives 1000x750 = 750,000, so 4 is used. The long cast keeps the product from overflowing
        // int.
        while ((long) (options.outWidth / sample) * (options.outHeight / sample) > maxPixels) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return android.graphics.BitmapFactory.decodeFile(path, options);
    }

    /** The image loader's memory-cached bitmap of an address, or null. */
    public static Bitmap getCachedBitmap(String url) {
        return com.facebook.drawee.view.ImageMemoryCache.getCachedBitmap(url);
    }

    public static java.io.File getImageCacheDir() {
        // The folder sits under the app's cache dir, so clearing the cache removes it too.
        java.io.File dir = new java.io.File(com.veldania.priritor.MainApplication.getInstance().getCacheDir(), "images");
        dir.mkdirs();
        return dir;
    }

    public static void saveBitmap(Bitmap bitmap, String path) {
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(path)) {
            // JPEG at quality 90 drops any alpha; a write failure is only printed, and the caller
            // is not told.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The bitmap with rounded corners of the given radius; recycles the source when asked. */
    public static Bitmap toRoundCorner(Bitmap bitmap, int radius, boolean recycle) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(out);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        // The rounded rectangle acts as a mask: with SRC_IN the bitmap drawn next keeps only the
        // pixels inside it.
        canvas.drawRoundRect(new android.graphics.RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        if (recycle) {
            // Recycling comes after drawing, since the source is read until then; a caller asking
            // for it must not use the bitmap again.
            bitmap.recycle();
        }
        return out;
    }

    /** The bitmap scaled to width x height. */
    public static Bitmap zoom(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The bitmap as PNG bytes. */
    public static byte[] toByteArray(Bitmap bitmap) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
