package com.veldania.priritor.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Screen sizes, times and the data kept for the signed-in user.
 */
public final class ActivityUtils {

    public static int statusBarHeight;

    private ActivityUtils() {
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

    /** Forgets what was kept for the last user: the picked ball and the mine-page ids. */
    public static void clearUserData() {
        PreferenceUtil prefs = PreferenceUtil.getInstance();
        prefs.remove("suber_id");
        prefs.remove("READER_ID");
        prefs.remove("SETTING_ID");
        prefs.remove("MINE_JSON");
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
}
