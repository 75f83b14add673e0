package business;

import http.BaseRequest;
import http.HttpResponseListener;

/**
 * Joins a user to a community (org alias); the body describes the community joined.
 */
public class JoinBusinessRequest extends BaseRequest {

    public JoinBusinessRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    @Override
    public String getUrl() {
        return getOrgHost() + "business/join.groovy";
    }

    public void setParams(String orgAlias, String userId, String isPay, String year) {
        addParam("org_alias", orgAlias);
        addParam("userid", userId);
        addParam("is_pay", isPay);
        addParam("year", year);
    }
}
