/*
 * Builds a GET request to the O2O host's getuserindex endpoint with the stored coordinates and a
 * city name. It keeps the raw reply in preferences and maps its body to a
 * ChuangLianGouMainListBean for the response listener.
 */
package app.shop.request;

import com.google.gson.JsonObject;
import com.veldania.priritor.chuanglian.net.module.ChuangLianGouMainListBean;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.utils.PreferenceUtil;

import http.BaseRequest;
import http.HttpRequest;
import http.HttpResponseListener;

/**
 * 获得吆么首页数据
 *
 * @use: GetUserIndexRequest getUserIndexRequest = new GetUserIndexRequest(0, HttpResponseListener);
 * getUserIndexRequest.addLocationParams(city_name);
 */
public final class GetUserIndexRequest extends BaseRequest {

    public String url = getO2oHost() + "api/mobile/getuserindex";

    public GetUserIndexRequest(int method, HttpResponseListener listener) {
        super(90001, listener);
    }

    @Override
    public final int getMethod() {
        return GET;
    }

    @Override
    public final String getUrl() {
        return url;
    }

    @Override
    public final Object parseResponse(HttpRequest request, String result) throws Exception {
        // The raw response text is saved under O2O_RESOURCE before parsing, so it is stored even
        // if the mapping below throws.
        PreferenceUtil.getInstance().put("O2O_RESOURCE", result);
        JsonObject jo = ((HttpResponse) super.parseResponse(request, result)).getBody();
        ChuangLianGouMainListBean mainLists = gson.fromJson(jo, ChuangLianGouMainListBean.class);
        return mainLists;
    }

    public final void addLocationParams(String city_name) {
        // Latitude and longitude come from preferences and default to empty strings when nothing
        // has been saved.
        addParam("shop_lat", PreferenceUtil.getInstance().getString("KEY_LAT", ""));
        addParam("shop_lng", PreferenceUtil.getInstance().getString("KEY_LNG", ""));
        addParam("city_name", city_name);
    }
}
