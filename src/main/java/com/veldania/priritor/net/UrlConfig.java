package com.veldania.priritor.net;

/**
 * The server hosts. All of them come from one setting, the system property priritor.host, whose
 * default is the backend stand-in on this machine.
 */
public final class UrlConfig {

    public static final String HOST_PROPERTY = "priritor.host";
    public static final String DEFAULT_HOST = "http://127.0.0.1:18080/";

    private UrlConfig() {
    }

    /*
     * The server's paths behind these addresses are not known; each is served by the backend
     * stand-in under the member's own name.
     */
    public static final String CLOUDING_GRID = getHost() + "CLOUDING_GRID";
    public static final String afbOperation = getHost() + "afbOperation";
    public static final String HOST_YOUBAO_SCANING = getHost() + "HOST_YOUBAO_SCANING";
    public static final String youbao = getHost() + "youbao";
    public static final String sudoku_update_time = getHost() + "sudoku_update_time";

    public static String getHost() {
        String host = System.getProperty(HOST_PROPERTY, DEFAULT_HOST);
        return host.endsWith("/") ? host : host + "/";
    }

    public static String getCloudingHost() {
        return getHost();
    }

    public static String getCloudingHost_HTTPS() {
        return getHost();
    }

    public static String getCommonRegister() {
        return getHost();
    }

    public static String getShareToFriendHost() {
        return getHost();
    }

    public static String getPullNew() {
        return getHost();
    }

    public static String getHuiaiHost() {
        return getHost();
    }

    public static String getAnxunHost() {
        return getHost();
    }

    public static String getPBHHost() {
        return getHost();
    }

    public static String getSearchHost() {
        return getHost();
    }

    public static String getShopHost() {
        return getHost();
    }

    public static String getSendCoinUrl() {
        return getHost() + "sendCoinUrl?";
    }
}
