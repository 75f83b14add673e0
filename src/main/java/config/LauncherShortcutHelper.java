package config;

import android.app.Activity;
import android.content.Context;

import com.veldania.priritor.utils.PreferenceUtil;

/**
 * The launcher shortcut that a login adds, and the statistics of the home balls' taps and moves
 * (nothing is counted in this build).
 */
public final class LauncherShortcutHelper {

    private LauncherShortcutHelper() {
    }

    public static void add(Context context, String name) {
        PreferenceUtil.getInstance().put("launcher_shortcut", name);
    }

    public static void refresh(Context context) {
    }

    /** Counts a created desktop shortcut for the statistics; this build keeps no statistics. */
    public static void onShortcutCreate(Context context) {
    }

    public static void ballLeftSelected(Activity activity, String title, String srpId, String keyword) {
    }

    public static void ballRightSelected(Activity activity, String title, String srpId, String keyword) {
    }

    public static void ballLeftClick(Activity activity, String title, String srpId, String keyword) {
    }

    public static void ballRightClick(Activity activity, String title, String srpId, String keyword) {
    }

    public static void ballCenterClick(Activity activity, String title, String srpId, String keyword) {
    }

    public static void homeRightDownClick(Activity activity) {
    }

    public static void ballMove(Activity activity) {
    }

    public static void ballMiddleClick(Activity activity) {
    }

    /** Counts a sent reply for the statistics; this build keeps no statistics. */
    public static void onReplySent(Context context, String interestId, String keyword, String blogId) {
    }
}
