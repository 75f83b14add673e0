/*
 * Sends a third-party identity by POST to the third-login endpoint under getHost, tagged with the
 * channel that is fixed at construction.
 */
package login;

import http.BaseRequest;
import http.HttpResponseListener;

/**
 * Logs in with a third-party account (type 2 Weibo, 4 the app's own, 6 WeChat).
 */
public class ThirdPartyLoginRequest extends BaseRequest {

    /**
     * Set once in the constructor and added to the parameters on each call of setParams.
     */
    private final String channel;

    public ThirdPartyLoginRequest(int id, HttpResponseListener listener, String channel) {
        super(id, listener);
        this.channel = channel;
    }

    @Override
    public String getUrl() {
        return getHost() + "user/third.login.groovy";
    }

    @Override
    public int getMethod() {
        return POST;
    }

    /**
     * type is sent as text; for example, 6 becomes "6".
     */
    public void setParams(String uid, String name, String image, String syuid, int type) {
        addParam("uid", uid);
        addParam("name", name);
        addParam("image", image);
        addParam("syuid", syuid);
        addParam("type", String.valueOf(type));
        addParam("channel", channel);
    }
}
