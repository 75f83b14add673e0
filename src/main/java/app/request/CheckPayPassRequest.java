/*
 * Sends a GET to the red packet checkPayPass endpoint on the HTTPS cloud host, with the app name,
 * open ID and password as parameters. The constructor is private, so only the static send method
 * builds the request, and it queues it on the shared RequestManager.
 */
package app.request;

import com.veldania.priritor.net.UrlConfig;

import http.BaseRequest;
import http.HttpResponseListener;
import http.RequestManager;

/**
 * 校验支付密码
 */
public final class CheckPayPassRequest extends BaseRequest {

    public String url = UrlConfig.getCloudingHost_HTTPS() + "Redpacket/checkPayPass";

    private CheckPayPassRequest(int method, HttpResponseListener listener) {
        super(38002, listener);
    }

    public static void send(HttpResponseListener listener, String pfAppName, String openID, String password) {
        CheckPayPassRequest checkPayPassRequest = new CheckPayPassRequest(38002, listener);
        checkPayPassRequest.addParam("pfAppName", pfAppName);
        checkPayPassRequest.addParam("openID", openID);
        checkPayPassRequest.addParam("password", password);
        RequestManager.getInstance().addRequest(checkPayPassRequest);
    }


    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int getMethod() {
        return GET;
    }
}
