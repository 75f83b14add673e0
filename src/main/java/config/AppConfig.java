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

    /** The live room; off in this build. */
    public static boolean isLiveEnabled() {
        return false;
    }
}
