package config;

import android.app.Activity;

/**
 * The statistics of the home balls' taps and moves. Nothing is counted in this build.
 */
public final class LauncherShortcutHelper {

    private LauncherShortcutHelper() {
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
}
