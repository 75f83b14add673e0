/*
 * Builds a GET request with id 60004 to the htip path on the default host and hands back the raw
 * response text. Parameters can be added in bulk from a map.
 */
package app.request;

import android.util.Log;

import java.util.Map;

import http.BaseRequest;
import http.HttpResponseListener;
import http.HttpRequest;

public final class CloudChainTipRequest extends BaseRequest {
    private final String url;
    private int method;

    // The request id and method are fixed; the id and method arguments are not used.
    public CloudChainTipRequest(int id, int method, HttpResponseListener listener) {
        super(60004, listener);
        url = getHost() + "htip";
        this.method = GET;
    }

    @Override
    public final String getUrl() {
        return url;
    }
    @Override
    public final int getMethod() {
        return method;
    }

    /**
     * Each entry is added through addParam in the map's iteration order.
     */
    public final void addParams(Map<String, String> map) {
        for(Map.Entry<String, String> params : map.entrySet()) {
            addParam(params.getKey(), params.getValue());
        }
    }

    @Override
    public final Object parseResponse(HttpRequest request,
                                             String response) throws Exception {
        // Returns the body string unchanged, skipping the base class parsing, so the listener
        // receives a String.
        Log.d("11111", "parseResponse CloudChainTipReq" + response);
        Object obj = response;
        return obj;
    }
}
