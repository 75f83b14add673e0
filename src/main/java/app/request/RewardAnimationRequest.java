/*
 * Asks the API host's rewardAnimation endpoint, by GET, for data tied to the user id added through
 * addUserId.
 */
package app.request;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldania.priritor.net.HttpResponse;

import http.BaseRequest;
import http.HttpResponseListener;
import http.HttpRequest;

public final class RewardAnimationRequest  extends BaseRequest {
    public String url = getApiHost()+"api/rewardAnimation";

    public RewardAnimationRequest(int method ,HttpResponseListener listener) {
        super(38002, listener);
    }

    public void addUserId(String user_id) {
        addParam("user_id",user_id);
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
        // The base parse result is discarded. The raw reply string is parsed again with JsonParser
        // and wrapped whole in a new HttpResponse, so a reply whose root is not a JSON object
        // fails the cast and throws.
        super.parseResponse(request, responseString);
        JsonParser parser = new JsonParser();
        JsonObject jsonObj = (JsonObject) parser.parse(responseString);
        return new HttpResponse(jsonObj);
    }
}
