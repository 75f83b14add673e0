/*
 * Builds a GET request to the O2O host's getisuser endpoint with a phone number and the app's
 * current user type. It turns the reply body into a ChuangLianCheckUserTypeInfo for the response
 * listener.
 */
package app.shop.request;

import com.google.gson.JsonObject;
import com.veldania.priritor.chuanglian.net.module.ChuangLianCheckUserTypeInfo;
import com.veldania.priritor.net.HttpResponse;

import config.AppConfig;
import http.BaseRequest;
import http.HttpRequest;
import http.HttpResponseListener;

/**
 * 判断当前手机号登录的用户类型
 *
 * @use: CheckUserTypeRequest checkUserTypeRequest = new CheckUserTypeRequest(0, HttpResponseListener);
 * checkUserTypeRequest.addPhoneParams(phone);
 */
public final class CheckUserTypeRequest extends BaseRequest {

    public String url = getO2oHost() + "api/mobile/getisuser";

    public CheckUserTypeRequest(int method, HttpResponseListener listener) {
        super(90003, listener);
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
        // The base parser yields an HttpResponse, and only its JSON body is mapped by Gson.
        JsonObject jo = ((HttpResponse) super.parseResponse(request, result)).getBody();
        ChuangLianCheckUserTypeInfo checkUserType = gson.fromJson(jo, ChuangLianCheckUserTypeInfo.class);
        return checkUserType;
    }

    public final void addPhoneParams(String phone) {
        addParam("phone", phone);
        // Sends 2 for a shop user, 1 for a member user and 0 otherwise. The shop check comes
        // first, so it wins if both flags are set.
        addParam("user_type", AppConfig.isShopUser() ? "2" : AppConfig.isMemberUser() ? "1" : "0");
    }
}
