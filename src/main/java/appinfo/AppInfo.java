package appinfo;

import com.veldania.priritor.MainApplication;
import com.veldania.priritor.activity.MainActivity;

/**
 * The app's own metadata: its resources' texts and its home screen.
 */
public final class AppInfo {

    public static final String appName = config.AppConfig.getAppName();

    private AppInfo() {
    }

    public static String getString(int resId) {
        return MainApplication.getInstance().getString(resId);
    }

    public static Class<?> getHomeActivityClass() {
        return MainActivity.class;
    }
}
