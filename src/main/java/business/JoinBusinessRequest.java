package business;

import http.BaseRequest;
import http.HttpResponseListener;

/**
 * Joins the user to a community (51007).
 */
public class JoinBusinessRequest extends BaseRequest {

    public JoinBusinessRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    public void setJoinParams(String orgAlias, String userId, String isPay, String year) {
        addParam("org_alias", orgAlias);
        addParam("user_id", userId);
        addParam("is_pay", isPay);
        addParam("year", year);
    }

    @Override
    public String getUrl() {
        return getOrgHost() + "interface/joinOrg";
    }
}
