/*
 * Sends a GET to the main host's doUserIdentityVerify endpoint with the current user's id, a
 * document type, an ID number and two image paths. The reply is returned as the base parser
 * produces it.
 */
package app.user.request;

import com.veldania.priritor.utils.UserManager;

import http.BaseRequest;
import http.HttpRequest;
import http.HttpResponseListener;

/**
 * 用户身份认证
 */
public final class VerifyIdentityRequest extends BaseRequest {

    public String url = getHost() + "api/doUserIdentityVerify";

    public VerifyIdentityRequest(int method, HttpResponseListener listener) {
        super(800020, listener);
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

    public final void addVerifyParams(int type, String idCardNumber, String idCardImageFrontPath, String
         idCardImageBackPath) {
        addParam("user_id", UserManager.getInstance().getUserId());
        // The numeric type is sent as its decimal string, so 1 becomes "1".
        addParam("papertype", String.valueOf(type));
        addParam("idcard_number", idCardNumber);
        // Only the path strings are sent as parameter values; no image content is read here.
        addParam("photo_front", idCardImageFrontPath);
        addParam("photo_side", idCardImageBackPath);
    }
}
