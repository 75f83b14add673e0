package http;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldania.priritor.net.HttpResponse;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One call to the server: its id, URL, method (0 GET, 1 POST), parameters, and once it is done,
 * the parsed response or the error.
 */
public abstract class HttpRequest {

    public static final int GET = 0;
    public static final int POST = 1;

    private final int id;
    protected HttpResponseListener listener;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, Object> extras = new HashMap<>();
    private Object response;
    private ResponseError error;

    public HttpRequest(int id, HttpResponseListener listener) {
        this.id = id;
        this.listener = listener;
    }

    public abstract String getUrl();

    public int getMethod() {
        return GET;
    }

    public int getRequestId() {
        return id;
    }

    public HttpResponseListener getListener() {
        return listener;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public String getParam(String key) {
        return params.get(key);
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    public Object getResponse() {
        return response;
    }

    public void setResponse(Object response) {
        this.response = response;
    }

    public ResponseError getError() {
        return error;
    }

    public void setError(ResponseError error) {
        this.error = error;
    }

    /**
     * Turns the server's text into the value that the listener reads with getResponse; by
     * default the whole answer as an HttpResponse.
     */
    public Object parseResponse(HttpRequest request, String res) throws Exception {
        JsonObject o = new JsonParser().parse(res).getAsJsonObject();
        return new HttpResponse(o);
    }
}
