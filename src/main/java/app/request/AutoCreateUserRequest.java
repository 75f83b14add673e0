/*
 * Sends a GET to the automatic user creation endpoint on the pull-new host. setImei attaches the
 * device imei and a stored public key uuid.
 */
package app.request;

import com.veldania.priritor.net.UrlConfig;
import com.veldania.priritor.utils.PreferenceUtil;

import http.BaseRequest;
import http.HttpResponseListener;

/**
 * 自动注册
 *
 */
public final class AutoCreateUserRequest extends BaseRequest {

    public AutoCreateUserRequest(int what,
                                HttpResponseListener listener) {
        super(51001, listener);
    }

    public String url = UrlConfig.getPullNew()+ "d3api2/user/auto.create.user.groovy";

    @Override
    public String getUrl() {
        return url;
    }

    public void setImei(String imei) {
        // The uuid is read from preferences under publicUuid, and an empty string is sent when
        // nothing is stored.
        String publicKeyUuid = PreferenceUtil.getInstance().getString("publicUuid", "");
        addParam("imei", imei);
        addParam("publicKeyUuid", publicKeyUuid);
    }

    @Override
    public int getMethod() {
        return GET;
    }
}
