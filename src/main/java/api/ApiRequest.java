package api;

import http.BaseRequest;
import http.HttpResponseListener;

/**
 * A request of the app's API that its id alone names: the splash picture (1006), the mine info
 * (100), the volunteer count (220007). The server's paths are not known; each id is served under
 * api/&lt;id&gt;.
 */
public class ApiRequest extends BaseRequest {

    public ApiRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    @Override
    public String getUrl() {
        return getApiHost() + "api/" + getRequestId();
    }
}
