/*
 * Sends a GET to the main host's isDongjieUserById endpoint for the current user. The reply is
 * returned as the base parser produces it.
 */
package app.user.request;

import com.veldania.priritor.utils.UserManager;

import http.BaseRequest;
import http.HttpRequest;
import http.HttpResponseListener;

/**
 * 根据userid查询用户是否被冻结
 */
public final class CheckUserFrozenRequest extends BaseRequest {

    public String url = getHost() + "api/isDongjieUserById";

    public CheckUserFrozenRequest(int method, HttpResponseListener listener) {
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

    public final void addUserId() {
        // The id is read from UserManager at call time, so call this after the user id is known.
        addParam("user_id", UserManager.getInstance().getUserId());
    }
}
