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

    public static String getHost() {
        String host = System.getProperty(HOST_PROPERTY, DEFAULT_HOST);
        return host.endsWith("/") ? host : host + "/";
    }
}
