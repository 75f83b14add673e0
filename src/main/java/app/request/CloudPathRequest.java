/*
 * Describes a request whose id and HTTP method come from the caller and whose URL is the HTTPS
 * cloud host followed by a caller-given sub-path.
 */
package app.request;

import com.veldania.priritor.net.UrlConfig;

import java.util.Map;

import http.BaseRequest;
import http.HttpResponseListener;

public final class CloudPathRequest extends BaseRequest {
    private final String host;

    private String path;
    private int method;

    public CloudPathRequest(int id, int method, HttpResponseListener listener, String subPath) {
        super(id, listener);
       host = UrlConfig.getCloudingHost_HTTPS();
        path = subPath;
        this.method = method;
    }

    @Override
    public final String getUrl() {
        // Plain concatenation with no separator, so any slash between host and path must already
        // be in one of them.
        return host + path;
    }
    public final void addParams(Map<String, String> map) {
        for(Map.Entry<String, String> params : map.entrySet()) {
            addParam(params.getKey(), params.getValue());
        }
    }

    @Override
    public final int getMethod() {
        return method;
    }
}
