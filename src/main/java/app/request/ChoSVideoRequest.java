/*
 * Wraps the ChoSVideo call on the org host. The caller builds the request and adds the org alias,
 * source and relation id through addRelationParams. The parsed reply is the HttpResponse the base
 * class produces, returned unchanged.
 */
package app.request;

import com.veldania.priritor.net.HttpResponse;

import http.BaseRequest;
import http.HttpResponseListener;
import http.HttpRequest;

public final class ChoSVideoRequest extends BaseRequest {

    public static final String URL = getOrgHost() + "interface/ChoSVideo";

    public ChoSVideoRequest(int method, HttpResponseListener listener) {
        // The fixed code 100009 goes to the base class, whatever method is given.
        super(100009, listener);
    }

    @Override
    public String getUrl() {
        return URL;
    }

    public void addRelationParams(String org_alias, String source, String relation_id) {
        addParam("org_alias", org_alias);
        addParam("source", source);
        addParam("relation_id", relation_id);
    }

    @Override
    public Object parseResponse(HttpRequest request, String responseString) throws Exception {
        HttpResponse resp = (HttpResponse) super.parseResponse(request, responseString);
        return resp;
    }
}
