package account;

import com.veldania.priritor.utils.UserManager;

import http.BaseRequest;
import http.HttpResponseListener;

/**
 * Submits the account cancelling with the phone and its SMS code (body status "1" when done).
 */
public class VerifyCodeRequest extends BaseRequest {

    public VerifyCodeRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    @Override
    public String getUrl() {
        return getUserApiHost() + "user/cancel.account.groovy";
    }

    @Override
    public int getMethod() {
        return POST;
    }

    public void setParams(String mobile, String verifyCode) {
        addParam("token", UserManager.getInstance().getToken());
        addParam("mobile", mobile);
        addParam("verifyNum", verifyCode);
    }
}
