/*
 * Base for request classes: subclasses supply getUrl and their parameters. Every static host
 * getter returns UrlConfig.getHost(), so all service names resolve to the same server, and a
 * shared Gson is available for parsing.
 */
package http;

import com.google.gson.Gson;
import com.veldania.priritor.net.UrlConfig;

/**
 * Base of the app's request classes: an id, a listener and the server hosts.
 */
public abstract class BaseRequest extends HttpRequest {

    /**
     * One Gson shared by all subclasses and threads; Gson instances are thread-safe.
     */
    protected static final Gson gson = new Gson();

    /**
     * Both fields take the host when the request is constructed, so a later change to the host
     * does not reach a request that already exists.
     */
    protected String loginHost = getHost();

    protected String baseUrl = getHost();

    public BaseRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    public static String getHost() {
        return UrlConfig.getHost();
    }

    public static String getApiHost() {
        return UrlConfig.getHost();
    }

    public static String getWebApiHost() {
        return UrlConfig.getHost();
    }

    public static String getOrderHost() {
        return UrlConfig.getHost();
    }

    public static String getUserApiHost() {
        return UrlConfig.getHost();
    }

    public static String getOrgHost() {
        return UrlConfig.getHost();
    }

    public static String getCarHost() {
        return UrlConfig.getHost();
    }

    public static String getVideoHost() {
        return UrlConfig.getHost();
    }

    public static String getGuessHost() {
        return UrlConfig.getHost();
    }

    public static String getPayHost() {
        return UrlConfig.getHost();
    }

    public static String getMallHost() {
        return UrlConfig.getHost();
    }

    public static String getCloudHost() {
        return UrlConfig.getHost();
    }

    public static String getO2oHost() {
        return UrlConfig.getHost();
    }
}
