/*
 * Loads driver details with a GET to items/driverdetailapi on the car host and maps the response
 * body to a BCarDriverInfoBean. setId adds the driver id, the fixed ctype 4 and the current user's
 * id.
 */
package app.request;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.priritor.special.views.bean.BCarDriverInfoBean;

import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.utils.UserManager;
import http.BaseRequest;
import http.HttpRequest;
import http.HttpResponseListener;

/**
 * 司机详情
 */
public final class DriverDetailRequest extends BaseRequest {

    public DriverDetailRequest(int what,
            HttpResponseListener listener) {
        super(36001, listener);
    }

    public String url = getCarHost()
            + "items/driverdetailapi";

    public void setId(String id) {
        addParam("id", id);
        addParam("ctype", "4");
        addParam("userid", UserManager.getInstance().getUserId());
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
        // The base parse acts only as a check. Its return value is dropped, and if it throws, no
        // bean is built.
        super.parseResponse(request, res);

        JsonParser parser = new JsonParser();
        JsonObject o = (JsonObject) parser.parse(res);
        HttpResponse httpResponse = new HttpResponse(o);
        // Only the body part of the response reaches Gson, and a null body yields null from
        // fromJson.
        JsonObject data = httpResponse.getBody();
        return new Gson().fromJson(data, new TypeToken<BCarDriverInfoBean>() {
        }.getType());
    }
}
