package com.veldania.priritor.utils;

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
}
