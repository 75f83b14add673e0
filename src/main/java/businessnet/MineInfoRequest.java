/*
 * Requests the given user's business information from the org host's mine.info path, sending the
 * user id as the userid parameter.
 */
package businessnet;

import http.BaseRequest;
import http.HttpResponseListener;

/**
 * The user's own business information (body person).
 */
public class MineInfoRequest extends BaseRequest {

    public MineInfoRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    @Override
    public String getUrl() {
        return getOrgHost() + "business/mine.info.groovy";
    }

    public void setParams(String userId) {
        addParam("userid", userId);
    }
}
