package business;

import com.veldania.priritor.utils.UserManager;

import http.BaseRequest;
import http.HttpResponseListener;

/**
 * Asks which communities a new user joins silently and which one opens (is_join, join_org, is_open, open_org).
 */
public class SilenceJoinRequest extends BaseRequest {

    public SilenceJoinRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    @Override
    public String getUrl() {
        return getOrgHost() + "business/silence.join.groovy";
    }

    public void setSilenceParams(String param) {
        addParam("userid", UserManager.getInstance().getUserId());
        addParam("param", param);
    }
}
