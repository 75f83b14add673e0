package config;

import com.veldania.priritor.MainApplication;

/**
 * The app's configured values, read from its resources.
 */
public final class AppInfo {

    private AppInfo() {
    }

    public static String getString(int resId) {
        return MainApplication.getInstance().getString(resId);
    }
}
