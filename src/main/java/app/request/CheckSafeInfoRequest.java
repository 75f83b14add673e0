/*
 * Checks whether the current user needs verification, with a GET to SecurityCenter/CheckSafeInfo
 * on the common register host. addSafeParams takes the user id and sid from UserManager and adds a
 * fixed anonymous flag and the API app name. Parsing is left to the base class.
 */
package app.request;

import com.veldania.priritor.net.UrlConfig;
import com.veldania.priritor.utils.UserManager;

import config.AppConfig;
import http.BaseRequest;
import http.HttpRequest;
import http.HttpResponseListener;

/**
 * 检测用户是否需要认证
 *
 */
public final class CheckSafeInfoRequest extends BaseRequest {

    public CheckSafeInfoRequest(int what,
            HttpResponseListener listener) {
        super(42001, listener);
    }

    public String url = UrlConfig.getCommonRegister() + "SecurityCenter/CheckSafeInfo";

    @Override
    public int getMethod() {
        return GET;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Object parseResponse(HttpRequest request, String res) throws Exception {
        // Delegates unchanged, so the result is exactly what the base parser returns.
        return super.parseResponse(request, res);
    }

    public void addSafeParams() {
        UserManager userManager = UserManager.getInstance();
        addParam("userid", userManager.getUserId());
        addParam("sid", userManager.getSid());
        addParam("anonymous", "1");
        addParam("api_appname", AppConfig.getApiAppName());
    }
}
