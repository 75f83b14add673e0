/*
 * Builds the request for one community tab's details. setParams adds the module uuid, getUrl
 * points at the tab-info script under the API host, and parseResponse maps the reply to
 * CommunityTabInfo.
 */
package community;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldania.priritor.activeshow.module.CommunityTabInfo;
import com.veldania.priritor.net.HttpResponse;

import http.BaseRequest;
import http.HttpRequest;
import http.HttpResponseListener;

/**
 * The page a community tab shows (news or community) for its module uuid.
 */
public class CommunityTabRequest extends BaseRequest {

    public CommunityTabRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    public void setParams(String moduleUuid) {
        addParam("moduleUuid", moduleUuid);
    }

    @Override
    public String getUrl() {
        return getApiHost() + "community/tabInfo.groovy";
    }

    @Override
    public Object parseResponse(HttpRequest request, String res) throws Exception {
        // Only the reply's body object is mapped. A reply without a body yields null rather than
        // an error, while text that is not a JSON object throws from getAsJsonObject.
        JsonObject body = new HttpResponse(new JsonParser().parse(res).getAsJsonObject()).getBody();
        return body == null ? null : new Gson().fromJson(body, CommunityTabInfo.class);
    }
}
