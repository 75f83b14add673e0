package login;

import http.BaseRequest;
import http.HttpResponseListener;

/**
 * Logs in with the refresh token and open id kept from an invitation login.
 */
public class LaxinLoginRequest extends BaseRequest {

    public LaxinLoginRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    @Override
    public String getUrl() {
        return getHost() + "user/laxin.login.groovy";
    }

    @Override
    public int getMethod() {
        return POST;
    }

    public void setParams(String refreshToken, String openId) {
        addParam("refreshToken", refreshToken);
        addParam("openid", openId);
    }
}
