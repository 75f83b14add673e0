/*
 * SharedPreferences wrapper whose reads and listener calls pass straight to the wrapped instance,
 * while edit hands out an editor that sends both commit and apply through one timed synchronous
 * commit. Apply on the main thread is queued to a shared one-thread executor; elsewhere it commits
 * inline. A commit over 500 ms is reported with the backing file's path and size, found by
 * reflection on the wrapped preferences.
 */
package app.prefs;

import android.content.SharedPreferences;
import android.os.Looper;

import plugin.PluginManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 记录提交耗时的SharedPreferences包装
 *
 */
public final class MonitoredPreferences implements SharedPreferences {

    /**
     * Wrapped preferences; it is also the object the editors read the file field from.
     */
    private final SharedPreferences delegate;

    public MonitoredPreferences(SharedPreferences delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Map<String, ?> getAll() {
        return delegate.getAll();
    }

    @Override
    public final String getString(String key, String defValue) {
        return delegate.getString(key, defValue);
    }

    @Override
    public final Set<String> getStringSet(String key, Set<String> defValues) {
        return delegate.getStringSet(key, defValues);
    }

    @Override
    public final int getInt(String key, int defValue) {
        return delegate.getInt(key, defValue);
    }

    @Override
    public final long getLong(String key, long defValue) {
        return delegate.getLong(key, defValue);
    }

    @Override
    public final float getFloat(String key, float defValue) {
        return delegate.getFloat(key, defValue);
    }

    @Override
    public final boolean getBoolean(String key, boolean defValue) {
        return delegate.getBoolean(key, defValue);
    }

    @Override
    public final boolean contains(String key) {
        return delegate.contains(key);
    }

    @Override
    public final Editor edit() {
        // Passes the wrapped preferences, not this wrapper, since the reflective mFile lookup in
        // commitTimed has to read that field from the underlying object.
        return new MonitoredEditor(delegate.edit(), delegate);
    }

    @Override
    public final void registerOnSharedPreferenceChangeListener(
            OnSharedPreferenceChangeListener listener) {
        delegate.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public final void unregisterOnSharedPreferenceChangeListener(
            OnSharedPreferenceChangeListener listener) {
        delegate.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Puts, remove and clear go straight to the underlying editor and return this one, so that a
     * chained commit or apply is timed here.
     */
    private static final class MonitoredEditor implements Editor {

        /**
         * Underlying editor: puts, remove and clear change it at once, and commitTimed flushes it.
         */
        final Editor delegate;
        final SharedPreferences preferences;

        public MonitoredEditor(Editor delegate, SharedPreferences preferences) {
            this.delegate = delegate;
            this.preferences = preferences;
        }

        @Override
        public final Editor putString(String key, String value) {
            delegate.putString(key, value);
            return this;
        }

        @Override
        public final Editor putStringSet(String key, Set<String> values) {
            delegate.putStringSet(key, values);
            return this;
        }

        @Override
        public final Editor putInt(String key, int value) {
            delegate.putInt(key, value);
            return this;
        }

        @Override
        public final Editor putLong(String key, long value) {
            delegate.putLong(key, value);
            return this;
        }

        @Override
        public final Editor putFloat(String key, float value) {
            delegate.putFloat(key, value);
            return this;
        }

        @Override
        public final Editor putBoolean(String key, boolean value) {
            delegate.putBoolean(key, value);
            return this;
        }

        @Override
        public final Editor remove(String key) {
            delegate.remove(key);
            return this;
        }

        @Override
        public final Editor clear() {
            delegate.clear();
            return this;
        }

        @Override
        public final boolean commit() {
            return commitTimed();
        }

        /**
         * Shared by every editor: zero core threads, at most one, and an unbounded queue, so
         * queued commits run one at a time in submission order and the idle thread exits after
         * 1000 ms.
         */
        static final Executor executor = new ThreadPoolExecutor(0, 1,
                1000L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());

        @Override
        public final void apply() {
            // 主线程上改为在后台线程同步提交
            boolean onUiThread = Thread.currentThread() == Looper.getMainLooper().getThread();
            // On the main thread apply returns at once and the commit's boolean result is dropped;
            // elsewhere the caller waits for the write.
            if (onUiThread) {
                executor.execute(new Runnable() {
                    @Override
                    public final void run() {
                        commitTimed();
                    }
                });
            } else {
                commitTimed();
            }
        }

        /**
         * Used by both commit and apply; the write finishes before timing is checked, so a report
         * adds only to the wait of the thread running it.
         */
        private boolean commitTimed() {
            long start = System.currentTimeMillis();
            boolean result = delegate.commit();
            // Start 2000 and end 2700 give 700 ms, which is reported; exactly 500 is not.
            long timeCost = System.currentTimeMillis() - start;
            // 耗时超过500ms时上报
            if(timeCost > 500L) {
                File sourceFile = null;
                try {
                    // 通过反射读取SharedPreferencesImpl的mFile字段
                    Class<?> spImplClazz = Class.forName("android.app.SharedPreferencesImpl");
                    Field sourceFileField = spImplClazz.getDeclaredField("mFile");
                    sourceFileField.setAccessible(true);
                    // Reads mFile from the wrapped preferences; any reflective failure is
                    // swallowed and leaves sourceFile null.
                    sourceFile = (File) sourceFileField.get(preferences);
                } catch (Exception e) {}

                if(sourceFile != null) {
                    String key = sourceFile.getAbsolutePath();
                    long fileSize = sourceFile.length();
                    // The record holds the absolute path and an empty string, plus a Throwable
                    // whose message gives cost and length; File.length returns 0 for a missing
                    // file.
                    com.ali.telescope.internal.plugins.mainthreadblock.a_2 record = new com.ali.telescope.internal.plugins.mainthreadblock.a_2(System.currentTimeMillis(),
                            key, "");
                    record.a(new Throwable("SP cost too much timecost:" + timeCost + " file size:" + fileSize));
                    PluginManager.getInstance().getReporter().report(record);
                }
            }

            // The delegate's result is returned whether or not a report was sent.
            return result;
        }
    }
}
