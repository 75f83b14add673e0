/*
 * Wraps a context in MonitoredContext once; null gives null, and an existing MonitoredContext is
 * returned as is.
 */
package app.prefs;

import android.content.Context;

/**
 * Context包装工具类
 *
 */
public final class ContextWrappers {

    public static Context wrap(Context ctx) {
        if (ctx == null) return null;
        if (ctx instanceof MonitoredContext) {
            return ctx;
        }
        return new MonitoredContext(ctx);
    }
}
