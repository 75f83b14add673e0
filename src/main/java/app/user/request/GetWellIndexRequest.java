/*
 * Builds a paged GET request to the main host's getWellIndexInfo endpoint for the current user. It
 * maps the reply body to a BanHaoMainListBean for the response listener.
 */
package app.user.request;

import com.google.gson.JsonObject;
import com.veldania.priritor.banhao.module.BanHaoMainListBean;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.utils.UserManager;

import http.BaseRequest;
import http.HttpRequest;
import http.HttpResponseListener;

/**
 * 获取品牌榜列表
 */
public final class GetWellIndexRequest extends BaseRequest {

    public String url = getHost() + "api/getWellIndexInfo";

    public GetWellIndexRequest(int method, HttpResponseListener listener) {
        // Passes its method argument on to BaseRequest unchanged.
        super(method, listener);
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
        // The base parser's HttpResponse supplies the JSON body, and Gson maps that body into
        // BanHaoMainListBean.
        JsonObject jo = ((HttpResponse) super.parseResponse(request, result)).getBody();
        BanHaoMainListBean banHaoRanks = gson.fromJson(jo, BanHaoMainListBean.class);
        return banHaoRanks;
    }

    public final void addPageParams(String page) {
        // Each page request also carries the signed-in user's id, read at call time; the page
        // number is sent as the string given.
        addParam("user_id", UserManager.getInstance().getUserId());
        addParam("page", page);
    }
}
