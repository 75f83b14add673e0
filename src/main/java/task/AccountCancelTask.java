package task;

import com.veldania.priritor.utils.UserManager;

import http.BaseRequest;
import http.HttpResponseListener;

/**
 * Asks the server for the account's cancelling notice and bound phone (body mobile).
 */
public class AccountCancelTask extends BaseRequest {

    public AccountCancelTask(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    @Override
    public String getUrl() {
        return getUserApiHost() + "user/cancel.account.info.groovy";
    }

    public void prepare() {
        addParam("token", UserManager.getInstance().getToken());
    }
}
