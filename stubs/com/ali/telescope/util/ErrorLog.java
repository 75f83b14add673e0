// Small working replacement for the Telescope monitoring host's error log (not served): writes to the Android log.
package com.ali.telescope.util;

import android.util.Log;

public final class ErrorLog {
    public static void log(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
