package config;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Build-time settings of this app: its names and the flavour switches, all off for this build.
 */
public final class AppConfig {

    private AppConfig() {
    }

    public static String getAppName() {
        return "priritor";
    }

    /** The app's name as the API knows it. */
    public static String getApiAppName() {
        return getAppName();
    }

    /** The organization this build belongs to, sent as its platform app name. */
    public static String getOrgAlias() {
        return getAppName();
    }

    /** How the app's uuid was made is not known; it is sent empty. */
    public static String getAppUuid() {
        return "";
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isShopUser() {
        return false;
    }

    public static boolean isMemberUser() {
        return false;
    }

    /** The title-bar style: STYLE_IMMERSIVE draws the screens under the status bar. */
    public static final int STYLE_IMMERSIVE = 1;

    public static int getStyle() {
        return 0;
    }

    public static boolean isBlueStyle() {
        return false;
    }

    public static boolean isPlatformApp() {
        return false;
    }

    /** The site this app shares from, named as the server knows the app. */
    public static String getSiteId() {
        return getApiAppName();
    }
}
