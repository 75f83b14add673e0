package im;

import api.ApiRequest;
import http.HttpResponseListener;

/**
 * Asks whether the user may publish in a circle (sent before the publish screen opens).
 */
public class PublishRequest extends ApiRequest {

    public PublishRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    public void setParams(String token, String interestId, String srpId) {
        addParam("token", token);
        addParam("interest_id", interestId);
        addParam("srp_id", srpId);
    }
}
