/*
 * Loads route details with a GET to items/trackdetail on the car host and maps the response body
 * to a BCarTrackInfoBean. setId must supply the route id first, and unlike the club and driver
 * detail requests, no ctype is sent.
 */
package app.request;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.priritor.special.views.bean.BCarTrackInfoBean;

import com.veldania.priritor.net.HttpResponse;
import http.BaseRequest;
import http.HttpRequest;
import http.HttpResponseListener;

/**
 * 路线详情
 */
public final class TrackDetailRequest extends BaseRequest {

    public TrackDetailRequest(int what,
            HttpResponseListener listener) {
        super(36003, listener);
    }

    public String url = getCarHost()
            + "items/trackdetail";

    public void setId(String id) {
        addParam("id", id);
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
    public Object parseResponse(HttpRequest request, String res)
            throws Exception {
        // The base parse runs only for its checks, and the text is then parsed a second time to
        // reach the body.
        super.parseResponse(request, res);

        JsonParser parser = new JsonParser();
        JsonObject o = (JsonObject) parser.parse(res);
        HttpResponse httpResponse = new HttpResponse(o);
        JsonObject data = httpResponse.getBody();
        return new Gson().fromJson(data, new TypeToken<BCarTrackInfoBean>() {
        }.getType());
    }
}
