// Small working replacement for the Telescope monitoring host (not served): loads the configured plug-ins and holds the report manager.
package plugin;

import android.app.Application;

import app.data.JsonEntry;
import app.plugin.PluginConfigManager;

import com.ali.telescope.internal.report.ReportManager;
import com.ali.telescope.util.ErrorLog;

import core.BasePlugin;
import core.PluginHost;

public final class PluginManager implements PluginHost {

    private static final PluginManager instance = new PluginManager();

    public static PluginManager getInstance() {
        return instance;
    }

    /**
     * The host's start: reads the plug-in configuration and creates and starts every plug-in it
     * lists as enabled and not force-disabled. A plug-in is named by its class; a name that is no
     * plug-in class here is logged and skipped.
     */
    public static void start(Application application) {
        PluginConfigManager.initialize(application, application.getPackageName());
        for (JsonEntry entry : PluginConfigManager.getPlugins().values()) {
            if (!entry.enabled || PluginConfigManager.isForceDisabled(entry.key)) {
                continue;
            }
            try {
                BasePlugin plugin = (BasePlugin) Class.forName(entry.key).newInstance();
                plugin.onInit(application, instance, entry.extras);
            } catch (Exception e) {
                ErrorLog.log("PluginManager", "plugin not loaded: " + entry.key, e);
            }
        }
    }

    @Override
    public ReportManager getReporter() {
        return ReportManager.a();
    }
}
