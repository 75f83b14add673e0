/*
 * Looks up inviter information with a GET request, id 51003, to the share host; addKoulingParams
 * adds the kouling value and the current user id.
 */
package app.request;

import com.veldania.priritor.net.UrlConfig;
import com.veldania.priritor.utils.UserManager;

import http.BaseRequest;
import http.HttpResponseListener;

/**
 * 获取邀请人信息
 */
public final class InviterInfoRequest extends BaseRequest {
	public String url = UrlConfig.getShareToFriendHost() + "api/yunyueapi/getInviterInfo";

	public InviterInfoRequest(int id, HttpResponseListener listener) {

		super(51003, listener);
	}

	@Override
	public final String getUrl() {
		return url;
	}

	public final void addKoulingParams(String kouling) {

		addParam("kouling", kouling);
		addParam("userid", UserManager.getInstance().getUserId());
	}

	@Override
	public final int getMethod() {
		return GET;
	}

}
