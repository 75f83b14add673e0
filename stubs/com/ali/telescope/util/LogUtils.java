// Small working replacement for the Telescope monitoring host's debug log (not served): writes to the Android log.
package com.ali.telescope.util;

import android.util.Log;

public final class LogUtils {
    public static void log(String tag, String... messages) {
        Log.d(tag, String.join(" ", messages));
    }
}
