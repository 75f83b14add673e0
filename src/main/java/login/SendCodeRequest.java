package login;

import http.BaseRequest;
import http.HttpResponseListener;

/**
 * Asks the server to send an SMS code of a type (1 register, 4 bind, 6 login, 11 cancel) to a phone.
 */
public class SendCodeRequest extends BaseRequest {

    public SendCodeRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    @Override
    public String getUrl() {
        return getHost() + "user/send.code.groovy";
    }

    public void setParams(String phone, int type) {
        addParam("phone", phone);
        addParam("type", String.valueOf(type));
    }
}
