/*
 * Calls the cloud host's setVideoForwardNum endpoint by GET for one video and returns the reply
 * reparsed into a new HttpResponse.
 */
package app.request;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldania.priritor.net.HttpResponse;

import http.BaseRequest;
import http.HttpResponseListener;
import http.HttpRequest;

public final class VideoForwardCountRequest  extends BaseRequest {
    public String url = getCloudHost() + "Interface/setVideoForwardNum";

    public VideoForwardCountRequest(int method, HttpResponseListener listener) {
        super(100012, listener);
    }

    public void addVideoId(String video_id) {
        // The video id goes out under the key id, not video_id.
        addParam("id", video_id);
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
        // The base parse result is ignored, and a reply that is not a JSON object fails the cast.
        super.parseResponse(request, responseString);
        JsonParser parser = new JsonParser();
        JsonObject jsonObj = (JsonObject) parser.parse(responseString);
        return new HttpResponse(jsonObj);
    }

}
