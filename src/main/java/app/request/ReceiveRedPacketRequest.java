/*
 * Claims a red packet for the current user with a GET to Redpacket/receive on the HTTPS cloud
 * host. receiveRedPacket adds the app's English name, the packet's openID, and the receiver's name
 * and id from UserManager, then enqueues the request at once.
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
 * 抢红包
 */
public final class ReceiveRedPacketRequest extends BaseRequest {
	public String url = UrlConfig.getCloudingHost_HTTPS() + "Redpacket/receive";

	private ReceiveRedPacketRequest(int what,
			HttpResponseListener listener) {
		super(38007, listener);
	}

	public static void receiveRedPacket(Context context, HttpResponseListener listener,String openid) {
		ReceiveRedPacketRequest request = new ReceiveRedPacketRequest(38007, listener);

		String pfAppName = context.getResources().getString(R.string.app_en_name);
		String receivename = UserManager.getInstance().getUserName();
		String receiveid = UserManager.getInstance().getUserId();

		request.addParam("pfAppName",pfAppName);
		// The key is spelled openID here, in a different case from the argument name.
		request.addParam("openID",openid);
		request.addParam("receivename",receivename);
		request.addParam("receiveid",receiveid);
		RequestManager.getInstance().addRequest(request);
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
