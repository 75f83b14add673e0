/*
 * Publishes a short video to the cloud host's ShortVideoPost endpoint using GET parameters. The
 * caller constructs the request, fills every field through addVideoPostParams and submits it. The
 * reply is reparsed from the raw string into a fresh HttpResponse.
 */
package app.request;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldania.priritor.net.HttpResponse;

import config.AppConfig;
import http.BaseRequest;
import http.HttpResponseListener;
import http.HttpRequest;

/**
 * 小视频发布
 */

public final class ShortVideoPostRequest extends BaseRequest {

    public String url = getCloudHost() + "Interface/ShortVideoPost";

    public ShortVideoPostRequest(int method , HttpResponseListener listener) {
        super(100007 , listener);
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void addVideoPostParams(String img_url,String video_url,String title,String creator_uid,String admin_userid,String username,
                                String category_id,String org_alias_c,String shop_info) {
        addParam("img_url",img_url);
        addParam("video_url",video_url);
        addParam("title", title);
        addParam("creator_uid",creator_uid);
        addParam("admin_userid" ,admin_userid);
        addParam("username", username);
        addParam("category_id", category_id);
        addParam("org_alias_c" ,org_alias_c);
        addParam("shop_info" ,shop_info);
        // app_name is not a parameter of this method; it always comes from AppConfig, so every
        // post carries the configured app name.
        addParam("app_name" ,AppConfig.getAppName());
    }

    @Override
    public int getMethod() {
        return GET;
    }

    @Override
    public Object parseResponse(HttpRequest request, String responseString) throws Exception {
        // The base parser's result is dropped, and a reply whose root is not a JSON object makes
        // the cast throw.
        super.parseResponse(request, responseString);
        JsonParser parser = new JsonParser();
        JsonObject jsonObj = (JsonObject) parser.parse(responseString);
        return new HttpResponse(jsonObj);
    }

}
