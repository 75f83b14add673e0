/*
 * Asks the application's package manager for the package's info; a NameNotFoundException means the
 * package is not installed.
 */
package com.veldania.priritor.utils;

import android.content.pm.PackageManager;

import com.veldania.priritor.MainApplication;

/**
 * Whether another app is installed.
 */
public final class AppInstallUtil {

    private AppInstallUtil() {
    }

    public static boolean isInstalled(String packageName) {
        try {
            // Flags 0 requests no extra info, since only existence matters.
            MainApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
