/*
 * Builds a GET request to the org host's laxinInvite endpoint. addInviteParams takes the org
 * alias, user id and friend id from the caller, then adds the stored user name from UserManager
 * and a fixed recharge_os value of "1".
 */
package app.request;

import com.veldania.priritor.utils.UserManager;

import http.BaseRequest;
import http.HttpResponseListener;

/**
 * 拉新活动Request
 */
public final class LaxinInviteRequest extends BaseRequest {
    public String url = getOrgHost() + "ZsorgCli/laxinInvite";

    public LaxinInviteRequest(int method, HttpResponseListener listener) {
        super(51002, listener);
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void addInviteParams(String org_alias, String userid, String friendid) {
        addParam("org_alias", org_alias);
        addParam("userid", userid);
        addParam("friendid", friendid);
        UserManager userManager = UserManager.getInstance();
        String userName = userManager.getUserName();
        addParam("username", userName);
        addParam("recharge_os", "1");
    }

    @Override
    public int getMethod() {
        return GET;
    }
}
