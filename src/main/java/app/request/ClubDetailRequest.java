/*
 * Loads club details with a GET to items/clubdetailapi on the car host and maps the response body
 * to a BCarClubInfoBean. setId must be called first to supply the id together with the fixed ctype
 * 5.
 */
package app.request;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.priritor.special.views.bean.BCarClubInfoBean;

import com.veldania.priritor.net.HttpResponse;
import http.BaseRequest;
import http.HttpRequest;
import http.HttpResponseListener;

/**
 * 俱乐部详情
 */
public final class ClubDetailRequest extends BaseRequest {

    public ClubDetailRequest(int what,
            HttpResponseListener listener) {
        super(36002, listener);
    }

    public String url = getCarHost()
            + "items/clubdetailapi";

    public void setId(String id) {
        addParam("id", id);
        addParam("ctype","5");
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
        // The base parse runs first and its result is discarded, but any exception it throws still
        // aborts parsing. The text is then parsed again so that Gson can map the body object.
        super.parseResponse(request, res);

        JsonParser parser = new JsonParser();
        JsonObject o = (JsonObject) parser.parse(res);
        HttpResponse httpResponse = new HttpResponse(o);
        JsonObject data = httpResponse.getBody();
        return new Gson().fromJson(data, new TypeToken<BCarClubInfoBean>() {
        }.getType());
    }
}
