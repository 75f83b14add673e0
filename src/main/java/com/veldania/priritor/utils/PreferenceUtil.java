package com.veldania.priritor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.veldania.priritor.MainApplication;

/**
 * The app's settings, kept in one SharedPreferences file. Writes are committed at once, so a
 * read right after a write sees it (the monitored preferences make apply asynchronous).
 */
public final class PreferenceUtil {

    private static final String FILE = "priritor_prefs";
    private static PreferenceUtil instance;

    private final Context owner;
    private final SharedPreferences prefs;

    private PreferenceUtil(Context context) {
        owner = context;
        prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The settings of the running application (a new one, as each test starts, gets its own). */
    public static synchronized PreferenceUtil getInstance() {
        if (instance == null || instance.owner != MainApplication.getInstance()) {
            instance = new PreferenceUtil(MainApplication.getInstance());
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public void put(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public void put(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    public void remove(String key) {
        prefs.edit().remove(key).commit();
    }
}
