/*
 * Sends a GET to the main host's getTypeListByName endpoint with a type name. The reply is
 * returned as the base parser produces it.
 */
package app.user.request;

import http.BaseRequest;
import http.HttpRequest;
import http.HttpResponseListener;

/**
 * 获取type列表
 */
public final class GetTypeListRequest extends BaseRequest {

    public String url = getHost() + "api/getTypeListByName";

    public GetTypeListRequest(int method, HttpResponseListener listener) {
        super(800020, listener);
    }

    @Override
    public final int getMethod() {
        return GET;
    }

    @Override
    public final String getUrl() {
        return url;
    }

    @Override
    public final Object parseResponse(HttpRequest request, String result) throws Exception {
        return super.parseResponse(request, result);
    }


    public final void addTypeName(String type_name){
        // The name is sent unchanged under the key type_name.
        addParam("type_name", type_name);
    }
}
