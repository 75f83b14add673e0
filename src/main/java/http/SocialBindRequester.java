package http;

import android.content.Context;

/**
 * Asks which social accounts the user's token is bound to; the answer goes to the listener under
 * the given id.
 */
public class SocialBindRequester {

    private final Context context;

    public SocialBindRequester(Context context) {
        this.context = context;
    }

    public void bind(int id, final String token, HttpResponseListener listener) {
        BaseRequest request = new BaseRequest(id, listener) {
            @Override
            public String getUrl() {
                return getUserApiHost() + "user/social.bind.list.groovy";
            }
        };
        request.addParam("token", token);
        RequestManager.getInstance().addRequest(request);
    }
}
