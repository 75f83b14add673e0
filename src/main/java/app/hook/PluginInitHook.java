/*
 * Plugin that, on init, runs the base initialization first and then starts a fresh MonitorStarter
 * with the application.
 */
package app.hook;

import android.app.Application;

import core.BasePlugin;
import core.PluginHost;
import app.prefs.MonitorStarter;

import org.json.JSONObject;

public final class PluginInitHook extends BasePlugin {
    @Override
    public final void onInit(Application application, PluginHost pluginManager, JSONObject configs) {
        super.onInit(application, pluginManager, configs);
        new MonitorStarter().start(application);
    }
}
