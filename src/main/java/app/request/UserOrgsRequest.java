/*
 * Calls the org host's getUserOrgs endpoint with the logged-in user's id and returns the
 * base-parsed HttpResponse unchanged.
 */
package app.request;

import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.utils.UserManager;

import http.BaseRequest;
import http.HttpResponseListener;
import http.HttpRequest;

public final class UserOrgsRequest extends BaseRequest {

    public static final String URL = getOrgHost() + "interface/getUserOrgs";

    public UserOrgsRequest(int method, HttpResponseListener listener) {
        super(100005, listener);
    }

    @Override
    public String getUrl() {
        return URL;
    }

    public void addUserId() {
        // The id comes from UserManager when this method runs, not from the caller, so the request
        // carries whoever is logged in at that moment.
        UserManager userManager = UserManager.getInstance();
        String user_id = userManager.getUserId();
        addParam("user_id", user_id);
    }


    @Override
    public Object parseResponse(HttpRequest request, String response) throws Exception {
        HttpResponse resp = (HttpResponse) super.parseResponse(request, response);
        return resp;
    }
}
