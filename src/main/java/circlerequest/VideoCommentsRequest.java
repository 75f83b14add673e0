package circlerequest;

import http.BaseRequest;
import http.HttpResponseListener;

/**
 * One page of the comments on a short video, for the player's comment panel.
 */
public class VideoCommentsRequest extends BaseRequest {

    public VideoCommentsRequest(int id, HttpResponseListener listener) {
        super(id, listener);
    }

    public void setParams(String videoId, int page) {
        addParam("url", videoId);
        addParam("pno", String.valueOf(page));
    }

    @Override
    public String getUrl() {
        return getHost() + "comment/list.groovy";
    }
}
