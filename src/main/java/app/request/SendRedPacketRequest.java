/*
 * Sends a red packet with a GET to Redpacket/sendRedPacket on the HTTPS cloud host. The static
 * sendRedPacket is the only entry point: it adds every argument, amount and pay type included,
 * under a key spelled like that argument, and enqueues the request before returning.
 */
package app.request;

import com.veldania.priritor.net.UrlConfig;

import http.BaseRequest;
import http.HttpResponseListener;
import http.RequestManager;

/**
 * 发红包
 */
public final class SendRedPacketRequest extends BaseRequest {
	public String url = UrlConfig.getCloudingHost_HTTPS() + "Redpacket/sendRedPacket";

	private SendRedPacketRequest(int what,
			HttpResponseListener listener) {
		// This uses id 38001, the same id that GoodsAntPayRequest passes.
		super(38001, listener);
	}

	public static void sendRedPacket(HttpResponseListener listener, String pfAppName,String sendid,String receiveid,String redPacketType,
	                                 String redPacketCount,String wishes,String amount,String paytype,String coin_id) {
		SendRedPacketRequest request = new SendRedPacketRequest(38001, listener);

		request.addParam("pfAppName",pfAppName);
		request.addParam("sendid",sendid);
		request.addParam("receiveid",receiveid);
		request.addParam("redPacketType",redPacketType);
		request.addParam("redPacketCount",redPacketCount);
		request.addParam("wishes",wishes);
		request.addParam("amount",amount);
		request.addParam("paytype",paytype);
		request.addParam("coin_id",coin_id);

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
