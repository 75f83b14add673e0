package login;

import http.BaseRequest;
import http.HttpResponseListener;

/**
 * Logs a user in, by phone and SMS code or by account and password; the answer's body is the user.
 */
public class LoginRequest extends BaseRequest {

    private final String channel;

    public LoginRequest(int id, HttpResponseListener listener, String channel) {
        super(id, listener);
        this.channel = channel;
    }

    @Override
    public String getUrl() {
        return getHost() + "user/login.groovy";
    }

    @Override
    public int getMethod() {
        return POST;
    }

    public void setParams(String phone, String verifyCode) {
        addParam("name", phone);
        addParam("verifyNum", verifyCode);
        addParam("channel", channel);
    }

    public void setParams(String name, String password, String verifyCode) {
        addParam("name", name);
        addParam("password", password);
        addParam("verifyNum", verifyCode);
        addParam("channel", channel);
    }
}
