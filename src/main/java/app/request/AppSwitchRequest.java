/*
 * Fetches app switch data with a GET to Interface/getAppSwitch. addSystemParams must be called
 * with a Context to attach the app uuid, a fixed splat of 0 and the version name.
 */
package app.request;

import android.content.Context;

import config.AppConfig;
import http.BaseRequest;
import http.HttpResponseListener;

/**
 * get AppSwitch data
 */
public final class AppSwitchRequest extends BaseRequest {

    public AppSwitchRequest(int what,
            HttpResponseListener listener) {
        super(37004, listener);
    }

    public String url = getApiHost() + "Interface/getAppSwitch";

    public void addSystemParams(Context context) {
        addParam("app_uuid", AppConfig.getAppUuid());
        addParam("splat", "0");
        addParam("sversion", AppConfig.getVersionName(context));
    }

    @Override
    public int getMethod() {
        return GET;
    }

    @Override
    public String getUrl() {
        return url;
    }

}
