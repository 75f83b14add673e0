/*
 * Sends the community alias to the hasMessage endpoint under getOrgHost and reduces the answer to
 * a single Boolean.
 */
package request;

import com.veldania.priritor.net.HttpResponse;

import http.BaseRequest;
import http.HttpRequest;
import http.HttpResponseListener;

/**
 * Whether the community has new messages for the user (35014): the red dot.
 */
public class CommunityRoleRequest extends BaseRequest {

    public CommunityRoleRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    public void setParams(String orgAlias) {
        addParam("org_alias", orgAlias);
    }

    @Override
    public String getUrl() {
        return getOrgHost() + "org/hasMessage";
    }

    @Override
    public Object parseResponse(HttpRequest request, String res) throws Exception {
        HttpResponse response = (HttpResponse) super.parseResponse(request, res);
        // The has check comes first, so a missing field yields false instead of a
        // NullPointerException; for example, a body of {} gives false and {"has_message":true}
        // gives true.
        return response.getBody().has("has_message") && response.getBody().get("has_message").getAsBoolean();
    }
}
