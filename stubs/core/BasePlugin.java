// Stand-in for the Telescope monitoring host's plug-in base class (not served).
package core;

import android.app.Application;

import org.json.JSONObject;

public abstract class BasePlugin {
    /** Called once by the host when it creates the plug-in; configs is null when the configuration gives no params. */
    public void onInit(Application application, PluginHost host, JSONObject configs) {
    }
}
