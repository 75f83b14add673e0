/*
 * Fetches the hot search list with a parameterless GET to the main host's getHotSearchList
 * endpoint. The reply is returned as the base parser produces it.
 */
package app.user.request;

import http.BaseRequest;
import http.HttpRequest;
import http.HttpResponseListener;

/**
 * 获取热门搜索列表
 */
public final class GetHotSearchRequest extends BaseRequest {

    public String url = getHost() + "api/getHotSearchList";

    public GetHotSearchRequest(int method, HttpResponseListener listener) {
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
}
