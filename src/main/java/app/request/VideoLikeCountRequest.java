/*
 * Fetches counts for one video from the cloud host's getVideoLCNum endpoint by GET and returns the
 * reply reparsed into a new HttpResponse.
 */
package app.request;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.utils.UserManager;

import http.BaseRequest;
import http.HttpResponseListener;
import http.HttpRequest;

public final class VideoLikeCountRequest  extends BaseRequest {
    public String url = getCloudHost() + "Interface/getVideoLCNum";

    public VideoLikeCountRequest(int method , HttpResponseListener listener) {
        super(100013, listener);
    }

    public void addVideoId(String video_id) {
        addParam("id", video_id);
        // Besides the video id, which is sent as id, the current user's id from UserManager is
        // added as userid, so each call carries the logged-in user.
        addParam("userid",UserManager.getInstance().getUserId());
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int getMethod() {
        return GET;
    }

    @Override
    public Object parseResponse(HttpRequest request, String responseString) throws Exception {
        // A reply whose root is not a JSON object makes the cast throw ClassCastException.
        super.parseResponse(request, responseString);
        JsonParser parser = new JsonParser();
        JsonObject jsonObj = (JsonObject) parser.parse(responseString);
        return new HttpResponse(jsonObj);
    }
}
