/*
 * Requests user info for a super link name from a groovy endpoint under baseUrl, sending the name
 * added through addName.
 */
package app.request;

import http.BaseRequest;
import http.HttpResponseListener;
import http.HttpRequest;

public final class SuperLinkUserInfoRequest extends BaseRequest {
    public String url = baseUrl + "pc/user/super.link.user.info.groovy";
    Listener superLinkListener;

    public SuperLinkUserInfoRequest(int method, HttpResponseListener listener) {
        super(50022, listener);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return url;
    }

    /**
     * params
     *
     * @param name 超联名称
     */
    public void addName(String name) {
        addParam("name", name);
    }

    @Override
    public Object parseResponse(HttpRequest request, String response) throws Exception {
        // Any exception from the guarded first parse is printed and swallowed. The second call at
        // the end runs unguarded, so its exceptions reach the caller, and its value is the result.
        try {
            if (null != superLinkListener)
                super.parseResponse(request, response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.parseResponse(request, response);
    }

    public interface Listener {
    }
}
