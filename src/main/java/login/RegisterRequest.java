/*
 * Sends the registration form by POST to the register endpoint under getHost; after construction,
 * the listener can be swapped through setListener.
 */
package login;

import http.BaseRequest;
import http.HttpResponseListener;

/**
 * Registers a phone with its SMS code; the answer's body is the new user.
 */
public class RegisterRequest extends BaseRequest {

    public RegisterRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    @Override
    public String getUrl() {
        return getHost() + "user/register.groovy";
    }

    @Override
    public int getMethod() {
        return POST;
    }

    /**
     * Writes BaseRequest's listener field directly, replacing the listener that was passed to the
     * constructor.
     */
    public void setListener(HttpResponseListener listener) {
        this.listener = listener;
    }

    /**
     * Only sex is converted, with String.valueOf; every other value is passed to addParam as
     * given.
     */
    public void setParams(String phone, String name, String password, int sex, String verifyCode,
                          String city, String province, String inviteCode) {
        addParam("phone", phone);
        addParam("name", name);
        addParam("password", password);
        addParam("sex", String.valueOf(sex));
        addParam("verifyNum", verifyCode);
        addParam("city", city);
        addParam("province", province);
        addParam("inviteCode", inviteCode);
    }
}
