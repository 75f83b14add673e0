/*
 * Fetches the current user's red packets with a GET to Redpacket/myRedPacket on the HTTPS cloud
 * host. The static requestMyRedPacket is the only way in: it reads the app's English name from
 * resources and the user name and id from UserManager. It adds these with the caller's showtype
 * and page, then enqueues the request.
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
 * 我的红包
 */
public final class MyRedPacketRequest extends BaseRequest {
	public String url = UrlConfig.getCloudingHost_HTTPS() + "Redpacket/myRedPacket";

	private MyRedPacketRequest(int what,
			HttpResponseListener listener) {
		super(38008, listener);
	}

	public static void requestMyRedPacket(Context context, HttpResponseListener listener,String showtype,String page) {
		MyRedPacketRequest request = new MyRedPacketRequest(38008, listener);

		// The Context serves only to read this string resource.
		String pfAppName = context.getResources().getString(R.string.app_en_name);
		String userName = UserManager.getInstance().getUserName();
		String user_id = UserManager.getInstance().getUserId();

		request.addParam("pfAppName",pfAppName);
		request.addParam("userName",userName);
		request.addParam("user_id",user_id);
		request.addParam("showtype",showtype);
		request.addParam("page",page);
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
