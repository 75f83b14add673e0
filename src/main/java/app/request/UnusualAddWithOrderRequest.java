package app.request;

import http.BaseRequest;
import http.HttpResponseListener;
import http.RequestManager;

/**
 * 异常备注
 * @actname doUnusualAdd
 * @params orderid 订单id
 * @params waybillid
 * @params yt_user_id 用户id
 * @params content 异常信息
 * @params photo 异常图片标识符
 */
public final class UnusualAddWithOrderRequest extends BaseRequest {

	private UnusualAddWithOrderRequest(int what, HttpResponseListener listener) {
		super(37004, listener);
	}

	/**
	 * Same endpoint as UnusualAddRequest.
	 */
	public String url = getOrderHost() + "orderapi/doUnusualAdd";

	//异常备注
	public static void submitUnusualWithOrder(HttpResponseListener listener, String orderId, String barcode, String user_id, String content, String images) {
		// Unlike UnusualAddRequest, the user id comes from the caller, not UserManager. All values
		// are sent as given, and the request is enqueued at once.
		UnusualAddWithOrderRequest request = new UnusualAddWithOrderRequest(37004, listener);
		request.addParam("orderid", orderId);    //orderid
		request.addParam("waybillid", barcode);            //barcode
		request.addParam("yt_user_id", user_id);    //用户id
		request.addParam("content", content);    //content
		request.addParam("photo", images);            //photo: json格式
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
