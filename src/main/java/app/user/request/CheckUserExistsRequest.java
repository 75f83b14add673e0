/*
 * Sends a GET to the main host's isExistUserById endpoint for the current user. The reply is
 * returned as the base parser produces it.
 */
package app.user.request;

import com.veldania.priritor.utils.UserManager;

import http.BaseRequest;
import http.HttpRequest;
import http.HttpResponseListener;

/**
 * 根据userid查询用户是否存在
 */
public final class CheckUserExistsRequest extends BaseRequest {

    public String url = getHost() + "api/isExistUserById";

    public CheckUserExistsRequest(int method, HttpResponseListener listener) {
        super(41001, listener);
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

    public final void addUserId() {
        // The id is read from UserManager when this is called, not passed in, so it reflects
        // whoever is signed in at that moment.
        addParam("user_id", UserManager.getInstance().getUserId());
    }
}
