package config;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Build-time settings of this app: its names and the flavour switches. The other brands' flavours
 * are off; the switches of the jobs of its shipped tabs and screens are on.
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

    /** The app's name as the API knows it. */
    public static String getApiAppName() {
        return getAppName();
    }

    /** The platform kind the share links name. */
    public static String getPlatType() {
        return "android";
    }

    /** The organization this build belongs to, sent as its platform app name. */
    public static String getOrgAlias() {
        return getAppName();
    }

    /** How the app's uuid was made is not known; it is sent empty. */
    public static String getAppUuid() {
        return "";
    }

    /** The group live room and its floating window are part of this build. */
    public static boolean isLiveEnabled() {
        return true;
    }

    public static boolean isFloatWindowEnabled() {
        return true;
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

    /** The channel the app was published through. */
    public static String getChannel() {
        return getAppName();
    }

    /** The site this app shares from, named as the server knows the app. */
    public static String getSiteId() {
        return getApiAppName();
    }

    public static boolean isYuntong() {
        return true;
    }

    public static boolean isBanhao() {
        return false;
    }

    public static boolean isSuperLink() {
        return false;
    }

    public static boolean isPullNewDisabled() {
        return false;
    }

    public static boolean isClipboardInviteDisabled() {
        return false;
    }

    public static boolean isGameChannelEnabled() {
        return false;
    }

    public static boolean isSendCodeWithoutToken() {
        return false;
    }

    /** The organization a new user joins silently. */
    public static String getSilenceJoinParam() {
        return getOrgAlias();
    }

    public static boolean isGreenChina() {
        return false;
    }

    public static boolean isAnxun() {
        return false;
    }

    public static boolean isLeague() {
        return false;
    }

    public static boolean isScanVersion() {
        return false;
    }

    public static boolean isIndustryBrain() {
        return false;
    }

    public static boolean isPbh() {
        return false;
    }

    public static boolean isShangpi() {
        return false;
    }

    public static boolean isLeisure() {
        return false;
    }

    public static boolean isSuperChain() {
        return false;
    }

    public static boolean isDepu() {
        return false;
    }

    public static boolean isMayilian() {
        return false;
    }

    public static boolean isHuiai() {
        return false;
    }

    /** The logged-in user's session: the token. */
    public static String getSessionId() {
        return com.veldania.priritor.utils.UserManager.getInstance().getToken();
    }

    public static boolean isPriritorApp() {
        return false;
    }

    public static boolean isSettingEnabled() {
        return true;
    }

    /** The scanner sends codes that are not links to the barcode upload (the logistics flavour). */
    public static boolean isBarCodeUploadEnabled() {
        return true;
    }

    public static boolean isCameraBusyDialogEnabled() {
        return false;
    }

    public static boolean isOrgDetailScanEnabled() {
        return true;
    }

    public static boolean isScanPayEnabled() {
        return true;
    }

    /** The operation page of the afb flavour. */
    public static boolean isAfb() {
        return false;
    }

    public static boolean isCenterTitleApp() {
        return false;
    }

    /** Links of the web tabs open inside the tab. */
    public static boolean isInlineLinkMode() {
        return false;
    }

    public static boolean isTitleHidden() {
        return false;
    }

    public static boolean isForceLogin() {
        return false;
    }

    public static boolean isCloudShop(Context context) {
        return false;
    }

    public static boolean isResetUserOnTabSwitch() {
        return false;
    }

    public static boolean isReloadFlavor() {
        return false;
    }
}
