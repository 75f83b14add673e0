package com.veldania.priritor.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.veldania.priritor.MainApplication;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Screen size, times, and the user's cached files.
 */
public final class ActivityUtils {

    public static int statusBarHeight;

    private ActivityUtils() {
    }

    public static int getScreenWidth() {
        return MainApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    /** Width and height of the screen in pixels. */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /** The cache key of the home balls of the user with this token. */
    public static String getHomeBallCacheKey(String token) {
        return "homeball_" + token;
    }

    /** The time in milliseconds, 0 when the text is empty or not in the pattern. */
    public static long parseTime(String time, String pattern) {
        if (time == null || time.length() == 0) {
            return 0;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Deletes the files the app cached for the user. */
    public static void clearUserData() {
        delete(MainApplication.getInstance().getCacheDir());
    }

    private static void delete(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                delete(f);
            }
            f.delete();
        }
    }

    /** The file path behind a content or file address. */
    public static String getPath(android.net.Uri uri, android.content.Context context) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        android.database.Cursor c = context.getContentResolver().query(uri,
                new String[] {android.provider.MediaStore.Images.Media.DATA}, null, null, null);
        if (c == null) {
            return uri.getPath();
        }
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    public static boolean isIntentAvailable(android.content.Context context, android.content.Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static boolean isSdCardAvailable() {
        return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
    }

    /** The recorder's filter folders; none are shipped. */
    public static String[] getFilterList(android.content.Context context) {
        return new String[0];
    }
}
