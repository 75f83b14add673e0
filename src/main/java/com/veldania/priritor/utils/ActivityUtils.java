package com.veldania.priritor.utils;

import android.provider.MediaStore;
import android.os.Environment;
import android.net.Uri;
import android.database.Cursor;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.content.Context;
import com.veldania.priritor.MainApplication;

import java.io.File;

/**
 * Screen size and the user's cached files.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    public static int getScreenWidth() {
        return MainApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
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

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static String getPath(Uri uri, Context context) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static String[] getFilterList(Context context) {
        return new String[0];
    }
}
