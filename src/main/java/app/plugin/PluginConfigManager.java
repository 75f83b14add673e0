/*
 * Loads the plugin configuration and keeps it in static state that getPlugins, isForceDisabled and
 * version expose. initialize gets text from readConfigText, which prefers a suffix-named local
 * file and falls back to a bundled asset. Empty text installs a built-in default table. Other text
 * is parsed into temporary collections that replace the shared state only if parsing threw
 * nothing, so initialize must run before the state is read.
 */
package app.plugin;

import android.content.Context;
import android.text.TextUtils;

import app.data.JsonEntry;

import com.ali.telescope.util.ErrorLog;
import com.ali.telescope.util.FileUtils;
import com.ali.telescope.util.LogUtils;
import com.ali.telescope.util.StreamUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 插件管理者
 */
public final class PluginConfigManager {

    // 强行关闭的插件
    private static ArrayList<String> disabledPlugins = new ArrayList<>();

    /**
     * Keyed by plugin name. A successful parse clears this map and then swaps in a new one, so a
     * reference taken earlier from getPlugins ends up empty; the default path clears and refills
     * the same map instead.
     */
    private static Map<String, JsonEntry> plugins = new HashMap<>();

    /**
     * Null until initialize sets it: "10" for the built-in defaults, otherwise the config's
     * version string.
     */
    public static String version;

    /**
     * Must be set before readConfigText runs, because the file name is built from it; suffix
     * "main" gives plugin_config_main.json.
     */
    private static String fileSuffix;

    // 最近一次成功解析的配置文件文本
    private static String rawConfig = "";

    public static void initialize(Context context, String suffix) {
        fileSuffix = suffix;
        // 配置文件文本内容
        String configStr = readConfigText(context);
        // When parsing throws, the shared state stays as it was; on a first call that means an
        // empty map and a null version.
        boolean loadLocalConfigError = false;
        // Both null text (read failure) and empty text take this branch.
        if (TextUtils.isEmpty(configStr)) {
            // 防守性编程
            clearPlugins();
            //默认是下线状态
            disabledPlugins.add("CrashReportPlugin");
            // CrashReportPlugin is both force-disabled and stored with enable false; every other
            // default entry is enabled and built without params.
            plugins.put("CrashReportPlugin", new JsonEntry("CrashReportPlugin", false));
            plugins.put("CpuPlugin", new JsonEntry("CpuPlugin", true));
            plugins.put("StartPrefPlugin", new JsonEntry("StartPrefPlugin", true));
            plugins.put("PageLoadPlugin", new JsonEntry("PageLoadPlugin", true));
            plugins.put("SmoothPlugin", new JsonEntry("SmoothPlugin", true));
            plugins.put("MemoryPlugin", new JsonEntry("MemoryPlugin", true));
            plugins.put("MemoryLeakPlugin", new JsonEntry("MemoryLeakPlugin", true));
            plugins.put("AppEventDetectPlugin", new JsonEntry("AppEventDetectPlugin", true));
            plugins.put("MemBitmapPlugin", new JsonEntry("MemBitmapPlugin", true));
            plugins.put("FdOverflowPlugin", new JsonEntry("FdOverflowPlugin", true));
            plugins.put("MainThreadBlockPlugin", new JsonEntry("MainThreadBlockPlugin", true));
            plugins.put("MainThreadIoPlugin", new JsonEntry("MainThreadIoPlugin", true));
            plugins.put("ResourceLeakPlugin", new JsonEntry("ResourceLeakPlugin", true));
            plugins.put("UploadPlugin", new JsonEntry("UploadPlugin", true));
            version = "10";
        } else {
            // 读取配置文件中的version和plugins字段
            String localVersion = "0";
            // Map<pluginName: String, JsonEntry>
            Map<String, JsonEntry> pluginsLoad = new HashMap<>();
            // List<pluginName: String>
            ArrayList<String> disableList = new ArrayList<>();
            try {
                JSONObject localConfig = new JSONObject(configStr);
                // A missing version throws and aborts the whole load through the JSONException
                // handler.
                localVersion = localConfig.getString("version");

                // forceDisable is optional; without it, no plugin is force-disabled after the
                // load.
                if (localConfig.has("forceDisable")) {
                    JSONArray jsonArray = localConfig.getJSONArray("forceDisable");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        disableList.add(jsonArray.getString(i));
                    }
                } else {
                    LogUtils.log("PluginDataManager", new String[]{"localConfig file no 'disable' phase!"});
                }

                // This local array shadows the static plugins field inside the try block; the
                // assignment after the try refers to the field again.
                JSONArray plugins = localConfig.getJSONArray("plugins");

                for (int i = 0; i < plugins.length(); i++) {
                    JSONObject plugin = plugins.getJSONObject(i);
                    String name = plugin.getString("name");
                    // name and enable are required on every element; one missing key fails the
                    // entire load, not just that plugin.
                    boolean enable = plugin.getBoolean("enable");
                    JSONObject params = null;
                    if (plugin.has("params")) {
                        params = plugin.getJSONObject("params");
                    }

                    // A repeated name keeps only its last entry.
                    pluginsLoad.put(name, new JsonEntry(name, enable, params));
                }
            } catch (JSONException e) {
                ErrorLog.log("PluginDataManager", "localConfig file json error", e);
                loadLocalConfigError = true;
            } catch (Exception e) {
                ErrorLog.log("PluginDataManager", "localConfig file error", e);
                loadLocalConfigError = true;
            }

            // Committing only here keeps a partly parsed config from reaching the shared fields.
            if (!loadLocalConfigError) {
                clearPlugins();
                plugins = pluginsLoad;
                disabledPlugins = disableList;
                version = localVersion;
                rawConfig = configStr;
            }
        }
    }

    private static void clearPlugins() {
        plugins.clear();
        disabledPlugins.clear();
    }

    public static Map<String, JsonEntry> getPlugins() {
        return plugins;
    }

    /**
     * Checks only the forceDisable list, regardless of the entry's enable flag.
     */
    public static boolean isForceDisabled(String pluginName) {
        return disabledPlugins.contains(pluginName);
    }

    /**
     * 读取配置文件信息
     */
    private static String readConfigText(Context context) {
        String result = null;
        File configFolder = new File(FileUtils.getDirPath(context, "config"));
        if (!configFolder.exists()) {
            configFolder.mkdir();
        }

        String fileName = String.format("plugin_config_%s.json", fileSuffix);

        final File localFile = new File(configFolder, fileName);

        try {
            // A missing or zero-length local file falls back to the bundled asset
            // telescope/pluginConfig.json.
            if (!localFile.exists() || localFile.length() <= 0) {
                //如果读不到本地的配置文件，那么从asset读取默认的配置文件
                result = StreamUtils.readString(context.getAssets().open("telescope/pluginConfig.json"), Charset.forName("utf-8"));
            } else {
                //读到了本地的配置文件
                result = FileUtils.readFile(localFile, Charset.forName("utf-8"));
            }
        } catch (IOException e) {
            // An I/O failure leaves result null, which initialize treats as empty text and answers
            // with the built-in defaults.
            e.printStackTrace();
        }
        return result;
    }
}
