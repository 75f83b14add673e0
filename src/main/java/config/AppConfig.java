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

    /** The logged-in user's session: the token. */
    public static String getSessionId() {
        return com.veldania.priritor.utils.UserManager.getInstance().getToken();
    }

    public static boolean isPriritorApp() {
        return false;
    }

    public static boolean isSettingEnabled() {
        return false;
    }
}
