/*
 * Lists the circles owned by a user with a GET to Interface/getGroupsByOwner on the API host.
 * Instances come only from the static factory, because the constructor is private.
 */
package app.request;

import http.BaseRequest;
import http.HttpResponseListener;
import http.RequestManager;

public final class GroupsByOwnerRequest extends BaseRequest {

	// 根据用户id获取圈子列表
	private GroupsByOwnerRequest(int what,
			HttpResponseListener listener) {
		super(19003, listener);
	}

	public String url = getApiHost() + "Interface/getGroupsByOwner";

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public int getMethod() {
		return GET;
	}

	/**
	 * Sends uid as userId with the paging arguments and enqueues the request immediately.
	 */
	public static void requestGroupsByOwner(int what,
			HttpResponseListener listener, String uid, long last_sort_num,
			int psize) {
		GroupsByOwnerRequest request = new GroupsByOwnerRequest(19003, listener);
        request.addParam("userId", uid);
        // Paging numbers are sent as decimal text, so last_sort_num 1200 and psize 20 go out as
        // "1200" and "20".
        request.addParam("last_sort_num", String.valueOf(last_sort_num));
        request.addParam("psize", String.valueOf(psize));
		RequestManager.getInstance().addRequest(request);
	}
}
