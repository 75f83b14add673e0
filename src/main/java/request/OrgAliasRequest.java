package request;

import http.BaseRequest;
import http.HttpResponseListener;

/**
 * Tells the server which community the user entered, by its alias.
 */
public class OrgAliasRequest extends BaseRequest {

    public OrgAliasRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    public void setParams(String orgAlias) {
        addParam("org_alias", orgAlias);
    }

    @Override
    public String getUrl() {
        return getOrgHost() + "org/orgAlias";
    }
}
