package config;

import android.content.Context;

import com.veldania.priritor.utils.PreferenceUtil;

/**
 * The launcher shortcut that a login adds.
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

    /** Counts a sent reply for the statistics; this build keeps no statistics. */
    public static void onReplySent(Context context, String interestId, String keyword, String blogId) {
    }
}
