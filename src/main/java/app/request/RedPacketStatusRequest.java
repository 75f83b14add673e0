/*
 * Checks a red packet's status with a GET on the HTTPS cloud host. The constructor is private, so
 * callers must use send. send reads the app's English name from string resources and the current
 * user's name and id from UserManager, then queues the request on the shared RequestManager.
 */
package app.request;

import android.content.Context;

import com.gctv.R;
import com.veldania.priritor.net.UrlConfig;
import com.veldania.priritor.utils.UserManager;

import http.BaseRequest;
import http.HttpResponseListener;
import http.RequestManager;

/**
 * 查看红包的状态
 */
public final class RedPacketStatusRequest extends BaseRequest {

    public String url = UrlConfig.getCloudingHost_HTTPS() + "Redpacket/checkRedPacketStatus";

    private RedPacketStatusRequest(int method, HttpResponseListener listener) {
        super(38005, listener);
    }

    public static void send(Context context, HttpResponseListener listener,String openID) {
        RedPacketStatusRequest redPacketStatusRequest = new RedPacketStatusRequest(38005, listener);
        String pfAppName = context.getResources().getString(R.string.app_en_name);
        String username = UserManager.getInstance().getUserName();
        String userId = UserManager.getInstance().getUserId();
        redPacketStatusRequest.addParam("pfAppName", pfAppName);
        redPacketStatusRequest.addParam("openID",openID);
        // The current user's name and id go out as receivename and receiveid; the open ID is the
        // only value the caller supplies.
        redPacketStatusRequest.addParam("receivename", username);
        redPacketStatusRequest.addParam("receiveid", userId);
        RequestManager.getInstance().addRequest(redPacketStatusRequest);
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
