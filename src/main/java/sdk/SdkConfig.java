package sdk;

/**
 * The app's keys at the sign-in services; none are set in this build.
 */
public final class SdkConfig {

    public static final String WECHAT_APP_ID = "";
    public static final String WEIBO_APP_KEY = "";
    public static final String WEIBO_REDIRECT_URL = "";
    public static final String QQ_APP_ID = "";

    private SdkConfig() {
    }
}
