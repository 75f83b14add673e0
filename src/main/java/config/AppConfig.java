package config;

/**
 * Build-time settings of this app: its names and the flavour switches, all off for this build.
 */
public final class AppConfig {

    private AppConfig() {
    }

    public static String getAppName() {
        return "priritor";
    }

    public static boolean isPlatformApp() {
        return false;
    }

    public static boolean isImmersiveStatusBar() {
        return false;
    }

    public static boolean isShowCurrentCity() {
        return true;
    }
}
