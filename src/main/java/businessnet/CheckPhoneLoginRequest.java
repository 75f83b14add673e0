package businessnet;

import http.BaseRequest;
import http.HttpResponseListener;

/**
 * Binds a phone, checked by its SMS code, to the user who logged in without one.
 */
public class CheckPhoneLoginRequest extends BaseRequest {

    public CheckPhoneLoginRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    @Override
    public String getUrl() {
        return getOrgHost() + "business/check.phone.login.groovy";
    }

    @Override
    public int getMethod() {
        return POST;
    }

    public void setParams(String phone, String verifyCode, String userName) {
        addParam("phone", phone);
        addParam("verifyNum", verifyCode);
        addParam("userName", userName);
    }
}
