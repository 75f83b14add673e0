/*
 * Sends a phone number, a code type and the three values of a slider check to the token variant of
 * the send-code endpoint under getHost.
 */
package login;

import http.BaseRequest;
import http.HttpResponseListener;

/**
 * Sends an SMS code with the slider check's session, token and signature.
 */
public class SendCodeWithTokenRequest extends BaseRequest {

    public SendCodeWithTokenRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    @Override
    public String getUrl() {
        return getHost() + "user/send.code.token.groovy";
    }

    /**
     * The type is turned into text; the check's three values go under the keys csessionid,
     * nc_token and sig.
     */
    public void setParams(String phone, int type, String csessionid, String ncToken, String sig) {
        addParam("phone", phone);
        addParam("type", String.valueOf(type));
        addParam("csessionid", csessionid);
        addParam("nc_token", ncToken);
        addParam("sig", sig);
    }
}
