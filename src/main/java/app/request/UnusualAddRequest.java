/*
 * Reports an exception case with a GET to orderapi/doUnusualAdd on the order host. The static
 * submitUnusual adds the current user id, the message text and the photo data, then enqueues the
 * request immediately.
 */
package app.request;

import com.veldania.priritor.utils.UserManager;

import http.BaseRequest;
import http.HttpResponseListener;
import http.RequestManager;

/**
 * 发布异常
 * @actname doUnusualAdd
 * @params yt_user_id 用户的id
 * @params content 异常信息
 * @params photo 异常图片标识符
 */
public final class UnusualAddRequest extends BaseRequest {

	private UnusualAddRequest(int what, HttpResponseListener listener) {
		// The constructor is private, so instances come only from submitUnusual, and the id is
		// always 37004.
		super(37004, listener);
	}

	public String url = getOrderHost() + "orderapi/doUnusualAdd";

	//发布异常
	public static void submitUnusual(HttpResponseListener listener, String waybillid, String content, String images) {
		UnusualAddRequest request = new UnusualAddRequest(37004, listener);
		request.addParam("yt_user_id", waybillid);
		request.addParam("yt_user_id", UserManager.getInstance().getUserId());    //用户id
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
