/*
 * Checks plugin start-up under Robolectric. The first test relies on the application's own start
 * having read configuration version "1" and wrapped the base context. It then shows that another
 * PluginManager.start keeps that wrapper, and that preferences got through it add a report to
 * ReportManager only for a slow commit. The second test runs a plain Application and writes a
 * local configuration that force-disables the init hook before starting the plugins itself. It
 * then feeds a second text that initialize does not take, so the earlier version and plugin table
 * stay.
 */
package app.plugin;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.SharedPreferences;

import app.prefs.MonitoredContext;
import app.prefs.MonitoredPreferences;

import com.ali.telescope.internal.plugins.mainthreadblock.a_2;
import com.ali.telescope.internal.report.ReportManager;
import com.ali.telescope.util.FileUtils;

import event.Event;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import plugin.PluginManager;

@RunWith(RobolectricTestRunner.class)
public class PluginStartTest {

    @Test
    public void startMonitorsPreferencesAndReportsSlowWrites() throws Exception {
        // The application's start has run the host.
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("1", PluginConfigManager.version);
        assertTrue(app.getBaseContext() instanceof MonitoredContext);
        // A second start keeps the one monitor.
        android.content.Context monitored = app.getBaseContext();
        // Starting again must not wrap the context a second time; assertSame checks that it is the
        // very same object.
        PluginManager.start(app);
        assertSame(monitored, app.getBaseContext());

        SharedPreferences prefs = app.getSharedPreferences("slow", 0);
        assertTrue(prefs instanceof MonitoredPreferences);
        // Reports are counted first, so the later checks compare with this count rather than with
        // zero.
        int before = ReportManager.a().getReports().size();
        assertTrue(prefs.edit().putString("k", "fast").commit());
        assertEquals(before, ReportManager.a().getReports().size());

        // The listener's 520 ms sleep is what makes the next commit slow enough to be reported.
        prefs.registerOnSharedPreferenceChangeListener((p, key) -> {
            try {
                Thread.sleep(520);
            } catch (InterruptedException ignored) {
            }
        });
        // Taken just before the commit, so the report's time can be checked not to be earlier.
        long start = System.currentTimeMillis();
        assertTrue(prefs.edit().putString("k", "slow").commit());
        List<Event> reports = ReportManager.a().getReports();
        assertEquals(before + 1, reports.size());
        // The new report sits at index before, right after the ones counted earlier.
        a_2 report = (a_2) reports.get(before);
        // The key ends with the preferences file name, slow.xml.
        assertTrue(report.key, report.key.endsWith("slow.xml"));
        assertTrue(report.getTime() >= start);
        assertEquals(Thread.currentThread().getName(), report.thread);
        // The slow write itself still took effect.
        assertEquals("slow", app.getSharedPreferences("slow", 0).getString("k", null));
    }

    /**
     * A plain Application runs no start of its own, so the PluginManager.start below is the first
     * one.
     */
    @Test
    @Config(application = Application.class)
    public void localConfigWinsAndBadTextKeepsTheTable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The local configuration sits in the "config" folder from FileUtils.getDirPath and is
        // named after the package.
        File local = new File(FileUtils.getDirPath(app, "config"), "plugin_config_" + app.getPackageName() + ".json");
        local.getParentFile().mkdirs();
        write(local, "{\"version\":\"2\",\"forceDisable\":[\"app.hook.PluginInitHook\"],"
                + "\"plugins\":[{\"name\":\"app.hook.PluginInitHook\",\"enable\":true},{\"name\":\"NoSuchPlugin\",\"enable\":true}]}");
        PluginManager.start(app);
        assertEquals("2", PluginConfigManager.version);
        assertTrue(PluginConfigManager.isForceDisabled("app.hook.PluginInitHook"));
        // With the init hook force-disabled, the context is left unwrapped.
        assertFalse(app.getBaseContext() instanceof MonitoredContext);

        // This second text is not taken by initialize: the version and the two plugin entries from
        // the first file stay.
        write(local, "{\"version\":\"3\",\"plugins\":[{\"name\":\"x\"}]}");
        PluginConfigManager.initialize(app, app.getPackageName());
        assertEquals("2", PluginConfigManager.version);
        assertEquals(2, PluginConfigManager.getPlugins().size());
    }

    private static void write(File file, String text) throws Exception {
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
    }
}
