/*
 * Looks up a circle by its id. The static requestGroupInfo builds the request with cid and type as
 * a decimal string, then enqueues it on RequestManager at once. The private constructor is reached
 * only through that method.
 */
package app.request;

import http.BaseRequest;
import http.HttpResponseListener;
import http.RequestManager;

public final class GroupInfoRequest extends BaseRequest {

	// 根据圈子id获取圈子信息
	private GroupInfoRequest(int what,
			HttpResponseListener listener) {
		super(19003, listener);
	}

	public String url = getCarHost() + "Interface/getGroupInfo";

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public int getMethod() {
		return GET;
	}

	public static void requestGroupInfo(int what,
			HttpResponseListener listener, String cid, int type) {
		GroupInfoRequest request = new GroupInfoRequest(19003, listener);
        request.addParam("cid", cid);
        request.addParam("type", String.valueOf(type));
		RequestManager.getInstance().addRequest(request);
	}
}
