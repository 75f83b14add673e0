/*
 * Builds a GET request to the O2O host's getshopindex endpoint for one shop, identified by a
 * priritor_id and a shop_id. It maps the reply body to a ChuangLianHuiMainListBean for the
 * response listener.
 */
package app.shop.request;

import com.google.gson.JsonObject;
import com.veldania.priritor.chuanglian.net.module.ChuangLianHuiMainListBean;
import com.veldania.priritor.net.HttpResponse;

import http.BaseRequest;
import http.HttpRequest;
import http.HttpResponseListener;

/**
 * 进入惠吖么首页接口
 *
 * @use: GetShopIndexRequest getShopIndexRequest = new GetShopIndexRequest(0, HttpResponseListener);
 * getShopIndexRequest.addShopParams(priritor_id, shop_id);
 */
public final class GetShopIndexRequest extends BaseRequest {

    public String url = getO2oHost() + "api/mobile/getshopindex";

    public GetShopIndexRequest(int method, HttpResponseListener listener) {
        super(90002, listener);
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
        // The base parser's HttpResponse supplies the JSON body, and Gson maps that body into the
        // bean.
        JsonObject jo = ((HttpResponse) super.parseResponse(request, result)).getBody();
        ChuangLianHuiMainListBean checkUserType = gson.fromJson(jo, ChuangLianHuiMainListBean.class);
        return checkUserType;
    }

    public final void addShopParams(String priritor_id, String shop_id) {
        // Both ids are passed through as the strings given, with no checks here.
        addParam("priritor_id", priritor_id);
        addParam("shop_id", shop_id);
    }
}
