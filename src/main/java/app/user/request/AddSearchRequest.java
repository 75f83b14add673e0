/*
 * Sends a GET to the main host's doSearchAdd endpoint with a keyword parameter. The reply is
 * returned in whatever form the base parser produces, with no further mapping.
 */
package app.user.request;

import http.BaseRequest;
import http.HttpRequest;
import http.HttpResponseListener;

/**
 * 根据搜索关键字确定是否添加热门搜索item
 */
public final class AddSearchRequest extends BaseRequest {

    public String url = getHost() + "api/doSearchAdd";

    public AddSearchRequest(int method, HttpResponseListener listener) {
        super(41002, listener);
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

    public final void addKeyword(String keyword) {
        // The keyword is sent exactly as given.
        addParam("keyword", keyword);
    }
}
