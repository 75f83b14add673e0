package app.form;

import config.AppConfig;

/**
 * Which optional parts of the app this build shows.
 */
public final class FeatureSwitch {

    private FeatureSwitch() {
    }

    public static boolean isShopEnabled() {
        return false;
    }

    public static boolean isLiveEnabled() {
        return AppConfig.isLiveEnabled();
    }
}
