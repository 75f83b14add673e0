package appinfo;

import com.veldania.priritor.MainApplication;

/**
 * The app's own settings and texts.
 */
public final class AppInfo {

    private AppInfo() {
    }

    public static String getString(int resId) {
        return MainApplication.getInstance().getString(resId);
    }
}
