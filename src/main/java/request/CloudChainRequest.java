package request;

import http.BaseRequest;
import http.HttpResponseListener;

/**
 * A cloud-chain community call (guide 60001, join 60003, menu 60005): the path and its
 * parameters; the answer is the whole HttpResponse.
 */
public class CloudChainRequest extends BaseRequest {

    private final String url;

    public CloudChainRequest(int id, HttpResponseListener listener, String path) {
        super(id, listener);
        url = getHost() + path;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
