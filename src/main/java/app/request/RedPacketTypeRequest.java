/*
 * Fetches red packet type data with a GET to Redpacket/redPacketType. The static factory takes the
 * app name and sender id straight from its caller, rather than from resources or UserManager, and
 * enqueues the request immediately.
 */
package app.request;

import com.veldania.priritor.net.UrlConfig;

import http.BaseRequest;
import http.HttpResponseListener;
import http.RequestManager;

/**
 * 红包类型
 *
 */
public final class RedPacketTypeRequest extends BaseRequest {
	public String url = UrlConfig.getCloudingHost_HTTPS() + "Redpacket/redPacketType";

	private RedPacketTypeRequest(int what,
	                             HttpResponseListener listener) {
		super(38004, listener);
	}

	public static void requestRedPacketType(HttpResponseListener listener, String pfAppName, String sendid) {
		RedPacketTypeRequest request = new RedPacketTypeRequest(38004, listener);
		request.addParam("pfAppName", pfAppName);
		request.addParam("sendid", sendid);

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
