/*
 * Reads the SHA1-Digest that the APK manifest records for classes2.dex. saveDexHash stores it
 * under DEX_HAS_LOAD, in shared preferences named after the app's version name. The package info
 * and the digest are each looked up on every save.
 */
package com.priritor.platform.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class SecondaryDexHelper {
    private static final String LOG_TAG = SecondaryDexHelper.class.getName();

    private static final String SECONDARY_DEX_DIR = "code_cache" + File.separator + "secondary-dexes";

    public static void log(String packageName, String message) {
    }

    private static String getDexSha1(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String sourceDir = applicationInfo.sourceDir;
        JarFile apk = null;
        try {
            // Opens the installed APK as a jar so that its manifest's per-entry attributes can be
            // read.
            apk = new JarFile(sourceDir);
            Manifest manifest = apk.getManifest();
            Map entries = manifest.getEntries();
            // If the manifest has no classes2.dex entry, dexAttributes is null. The resulting
            // exception is caught below, and the method returns its fallback value.
            Attributes dexAttributes = (Attributes) entries.get("classes2.dex");
            return dexAttributes.getValue("SHA1-Digest");
        } catch (Exception e) {
            e.printStackTrace();
            e.getLocalizedMessage();
        } finally {
            // Closed in finally on both paths; a failure to close is ignored.
            if (apk != null) {
                try {
                    apk.close();
                } catch (IOException ignored) {
                }
            }
        }
        return "";
    }

    public static void saveDexHash(Context context) {
        // commit() writes synchronously and returns only after the write is done.
        context.getSharedPreferences(getPackageInfo(context).versionName, Context.MODE_MULTI_PROCESS)
                .edit()
                .putString("DEX_HAS_LOAD", getDexSha1(context))
                .commit();
    }

    private static PackageInfo getPackageInfo(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager
                    .getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.getLocalizedMessage();
            // On lookup failure, an empty PackageInfo is returned instead of throwing.
            packageInfo = new PackageInfo();
        }
        return packageInfo;
    }
}
