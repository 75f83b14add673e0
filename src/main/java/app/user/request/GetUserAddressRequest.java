/*
 * Sends a GET to the main host's getUserAddressById endpoint for the current user. The reply is
 * returned as the base parser produces it.
 */
package app.user.request;

import com.veldania.priritor.utils.UserManager;

import http.BaseRequest;
import http.HttpRequest;
import http.HttpResponseListener;

/**
 * 根据userid获取用户收货地址
 */
public final class GetUserAddressRequest extends BaseRequest {

    public String url = getHost() + "api/getUserAddressById";

    public GetUserAddressRequest(int method, HttpResponseListener listener) {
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
        // The id is read from UserManager at call time rather than taken as an argument.
        addParam("user_id", UserManager.getInstance().getUserId());
    }
}
