package logging;

import android.util.Log;

/** Logs a message with the place it comes from. */
public final class LogUtils {

    private LogUtils() {
    }

    public static void log(String tag, String where, String message) {
        Log.i(tag, where + ": " + message);
    }
}
