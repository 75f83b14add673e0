package config;

import android.content.Context;

/**
 * Counts user actions for the statistics; this build keeps no statistics.
 */
public final class LauncherShortcutHelper {

    private LauncherShortcutHelper() {
    }

    public static void onReplySent(Context context, String interestId, String keyword, String blogId) {
    }
}
