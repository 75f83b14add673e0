/*
 * Runs a keyword search as a GET request, id 10000, to ZsorgCli/search on the API host and returns
 * the raw response text.
 */
package app.request;

import config.AppConfig;
import http.BaseRequest;
import http.HttpResponseListener;
import http.HttpRequest;

public final class SearchRequest extends BaseRequest {

    private final String url ;

    public SearchRequest(int id, HttpResponseListener listener) {
        super(10000, listener);
        url = getApiHost() + "ZsorgCli/search";
    }
    /**
     * Apart from keyword, every parameter is fixed, including count 10, and org_alias comes from
     * AppConfig.
     */
    public final void addSearchParams(String keyword) {
        addParam("keyword", keyword);
        addParam("st", "0");
        addParam("sc", "0");
        addParam("count", "10");
        addParam("ydytype", "1");
        addParam("org_alias", AppConfig.getOrgAlias());
    }

    @Override
    public final String getUrl() {
        return url;
    }
    @Override
    public final int getMethod() {
        return GET;
    }


    @Override
    public final Object parseResponse(HttpRequest request,
                                             String response) throws Exception {
        // No parsing happens here; the listener gets the body as a String.
        Object obj = response;
        return obj;
    }

}
