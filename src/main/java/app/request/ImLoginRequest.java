/*
 * Logs the current user into IM with a GET to ZsorgCli/laxinLoginIm. addUserId must be called
 * before sending to attach the user id from UserManager, and parsing stays with the base class.
 */
package app.request;

import com.veldania.priritor.utils.UserManager;

import http.BaseRequest;
import http.HttpRequest;
import http.HttpResponseListener;

/**
 * Im登陆
 *
 */
public final class ImLoginRequest extends BaseRequest {

    public ImLoginRequest(int what,
                                       HttpResponseListener listener) {
        super(42002, listener);
    }

    public String url = getApiHost() + "ZsorgCli/laxinLoginIm";

    @Override
    public int getMethod() {
        return GET;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Object parseResponse(HttpRequest request, String res) throws Exception {
        return super.parseResponse(request, res);
    }

    public void addUserId(){
        addParam("userid", UserManager.getInstance().getUserId());
    }


}
