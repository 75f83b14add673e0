/*
 * Sends the community alias to the communityInfo endpoint under getOrgHost; parseResponse lets
 * BaseRequest turn the text into an HttpResponse and then maps its whole body onto a
 * BusinessCommunityInfoResponse.
 */
package request;

import com.priritor.business.models.BusinessCommunityInfoResponse;
import com.veldania.priritor.net.HttpResponse;

import http.BaseRequest;
import http.HttpRequest;
import http.HttpResponseListener;

/**
 * A business community's page data (35002): its info, the user's VIP state and role.
 */
public class CommunityInfoRequest extends BaseRequest {

    public CommunityInfoRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    public void setParams(String orgAlias) {
        addParam("org_alias", orgAlias);
    }

    @Override
    public String getUrl() {
        return getOrgHost() + "org/communityInfo";
    }

    @Override
    public Object parseResponse(HttpRequest request, String res) throws Exception {
        HttpResponse response = (HttpResponse) super.parseResponse(request, res);
        // Gson fills fields by name and leaves any field absent from the body at its default
        // value.
        return gson.fromJson(response.getBody(), BusinessCommunityInfoResponse.class);
    }
}
