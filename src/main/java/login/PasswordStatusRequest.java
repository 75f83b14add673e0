package login;

import http.BaseRequest;
import http.HttpResponseListener;

/**
 * Asks whether an account has set a password (body isSetPwd).
 */
public class PasswordStatusRequest extends BaseRequest {

    public PasswordStatusRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    @Override
    public String getUrl() {
        return getHost() + "user/password.status.groovy";
    }

    public void setParams(String name) {
        addParam("name", name);
    }
}
