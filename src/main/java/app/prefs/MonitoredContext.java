/*
 * Context wrapper that times each getSharedPreferences call and, past 500 ms, reports the elapsed
 * time with the backing file's path and size, finding the file by reflection. The result is always
 * wrapped in MonitoredPreferences so its commits are timed too, and getBaseContext reaches one
 * level further down than the plain wrapper.
 */
package app.prefs;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import plugin.PluginManager;

import java.io.File;
import java.lang.reflect.Field;

/**
 * MonitoredContext: 拦截应用程序的getSharedPreferences调用
 *
 */
public final class MonitoredContext extends ContextWrapper {

    private final Context baseContext;

    public MonitoredContext(Context base) {
        super(base);
        this.baseContext = base;
    }

    @Override
    public final SharedPreferences getSharedPreferences(String name, int mode) {
        long start = System.currentTimeMillis();
        SharedPreferences originalPref =  super.getSharedPreferences(name, mode);

        // Millisecond wall-clock difference; start 1000 and end 1620 give 620, which is reported,
        // while exactly 500 is not.
        long timeCost = System.currentTimeMillis() - start;
        // 耗时超过500ms时上报
        if(timeCost > 500L) {
            File sourceFile = null;
            try {
                // 通过反射读取SharedPreferencesImpl的mFile字段
                Class<?> spImplClazz = Class.forName("android.app.SharedPreferencesImpl");
                Field sourceFileField = spImplClazz.getDeclaredField("mFile");
                sourceFileField.setAccessible(true);
                sourceFile = (File) sourceFileField.get(originalPref);
            } catch (Exception e) {}

            // A failed lookup is swallowed above and leaves sourceFile null, so nothing is
            // reported.
            if(sourceFile != null) {
                String key = sourceFile.getAbsolutePath();
                long fileSize = sourceFile.length();
                com.ali.telescope.internal.plugins.mainthreadblock.a_2 record = new com.ali.telescope.internal.plugins.mainthreadblock.a_2(System.currentTimeMillis(),
                        key, "");
                record.a(new Throwable("SP cost too much timecost:" + timeCost + " file size:" + fileSize));
                PluginManager.getInstance().getReporter().report(record);
            }
        }

        return new MonitoredPreferences(originalPref);
    }

    @Override
    public final Context getBaseContext() {
        // For a wrapping base this returns that base's own base; any other base falls back to
        // super.
        if (baseContext instanceof ContextWrapper) {
            return ((ContextWrapper) baseContext).getBaseContext();
        }
        return super.getBaseContext();
    }
}
