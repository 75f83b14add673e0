package request;

import http.BaseRequest;
import http.HttpResponseListener;

/**
 * A chat group's community detail (35001): the group's channel bar and the community it belongs to.
 */
public class GroupDetailRequest extends BaseRequest {

    public GroupDetailRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    public void setParams(String groupId, String orgAlias) {
        addParam("group_id", groupId);
        addParam("org_alias", orgAlias);
    }

    @Override
    public String getUrl() {
        return getOrgHost() + "org/groupDetail";
    }
}
