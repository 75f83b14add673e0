package deploy;

import http.BaseRequest;
import http.HttpResponseListener;
import http.RequestManager;

/**
 * Asks the server for the address of the web home page (body.url). The path is not known; it is
 * served under deployUrl.
 */
public class DeployUrlRequest extends BaseRequest {

    public DeployUrlRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    @Override
    public String getUrl() {
        return getHost() + "deployUrl";
    }

    public static void send(int id, HttpResponseListener listener) {
        RequestManager.getInstance().addRequest(new DeployUrlRequest(id, listener));
    }
}
