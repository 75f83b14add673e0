/*
 * Fetches the robot shop news list with a GET to RobotshopApi/newsdatalist on the API host and
 * maps the response body to a RobotMallNewsInfo. addAppUuid attaches the app uuid, and the request
 * id is the caller's what.
 */
package app.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priritor.special.models.RobotMallNewsInfo;

import com.veldania.priritor.net.HttpResponse;
import config.AppConfig;
import http.BaseRequest;
import http.HttpRequest;
import http.HttpResponseListener;

public final class RobotNewsRequest extends BaseRequest {

    public RobotNewsRequest(int what,
            HttpResponseListener listener) {
        super(what, listener);
    }

    public String url = getApiHost()
            + "RobotshopApi/newsdatalist";

    @Override
    public String getUrl() {
        return url;
    }

    public void addAppUuid() {
        addParam("app_uuid", AppConfig.getAppUuid());
    }

    @Override
    public int getMethod() {
        return GET;
    }

    @Override
    public Object parseResponse(HttpRequest request, String res)
            throws Exception {
        // This relies on the base parser returning an HttpResponse, and any other type fails at
        // this cast.
        HttpResponse response = (HttpResponse) super.parseResponse(request, res);
        return new Gson().fromJson(response.getBody(),
                new TypeToken<RobotMallNewsInfo>() {
                }.getType());
    }
}
