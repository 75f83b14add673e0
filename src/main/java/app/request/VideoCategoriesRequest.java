/*
 * Loads video categories for an org alias from the cloud host's getVideoCates endpoint by GET. The
 * reply string is parsed again with JsonParser and wrapped in a new HttpResponse, which throws if
 * the root is not a JSON object.
 */
package app.request;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldania.priritor.net.HttpResponse;

import http.BaseRequest;
import http.HttpResponseListener;
import http.HttpRequest;

public final class VideoCategoriesRequest extends BaseRequest {
    public String url = getCloudHost() + "Interface/getVideoCates";

    public VideoCategoriesRequest(int method , HttpResponseListener listener) {
        super(100001  , listener);
    }

    public void addOrgAlias(String org_alias) {
        addParam("org_alias",org_alias);
    }
    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int getMethod() {
        return GET;
    }

    @Override

    public Object parseResponse(HttpRequest request, String responseString) throws Exception {
        // The base parse still runs first, so any exception it throws stops parsing before the
        // reparse.
        super.parseResponse(request, responseString);
        JsonParser parser = new JsonParser();
        JsonObject jsonObj = (JsonObject) parser.parse(responseString);
        return new HttpResponse(jsonObj);
    }
}
