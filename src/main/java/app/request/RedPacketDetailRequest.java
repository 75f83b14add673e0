/*
 * Queries red packet details with a GET on the HTTPS cloud host. The caller constructs the
 * request, adds the app name, open ID and user name through addDetailParams, and submits it.
 */
package app.request;

import com.veldania.priritor.net.UrlConfig;

import http.BaseRequest;
import http.HttpResponseListener;

/**
 * 获取红包的基本情况
 */
public final class RedPacketDetailRequest extends BaseRequest {

    public String url = UrlConfig.getCloudingHost_HTTPS() + "Redpacket/redPacketDetail";

    public RedPacketDetailRequest(int method, HttpResponseListener listener) {
        super(38006, listener);
    }

    public void addDetailParams(String pfAppName, String openID, String username) {
        addParam("pfAppName", pfAppName);
        addParam("openID", openID);
        addParam("userName", username);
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
