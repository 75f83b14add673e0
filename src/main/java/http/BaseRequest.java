package http;

import com.google.gson.Gson;
import com.veldania.priritor.net.UrlConfig;

/**
 * Base of the app's request classes: an id, a listener and the server hosts.
 */
public abstract class BaseRequest extends HttpRequest {

    protected static final Gson gson = new Gson();

    protected static String loginHost = getHost();

    public BaseRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    public static String getHost() {
        return UrlConfig.getHost();
    }

    public static String getApiHost() {
        return UrlConfig.getHost();
    }
}
