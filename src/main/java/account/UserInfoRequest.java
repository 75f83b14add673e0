/*
 * Points a BaseRequest at the user API host with a fixed path; the token parameter is added only
 * when prepare is called, using the token UserManager holds at that moment.
 */
package account;

import com.veldania.priritor.utils.UserManager;

import http.BaseRequest;
import http.HttpResponseListener;

/**
 * Tells the server to refresh the logged-in user's information.
 */
public class UserInfoRequest extends BaseRequest {

    public UserInfoRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    @Override
    public String getUrl() {
        return getUserApiHost() + "user/update.info.groovy";
    }

    public void prepare() {
        addParam("token", UserManager.getInstance().getToken());
    }
}
