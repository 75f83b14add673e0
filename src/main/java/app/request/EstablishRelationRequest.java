/*
 * Records an invite relation with a GET request, id 51004, to the share host.
 */
package app.request;

import android.content.Context;

import com.gctv.R;
import com.priritor.special.models.InviteInfo;
import com.veldania.priritor.net.UrlConfig;
import com.veldania.priritor.utils.UserManager;

import http.BaseRequest;
import http.HttpResponseListener;

public final class EstablishRelationRequest extends BaseRequest {
	public String url = UrlConfig.getShareToFriendHost() + "api/yunyueapi/establishRelation";
		
	public EstablishRelationRequest(int id, HttpResponseListener listener) {
		
		super(51004, listener);
	}

	@Override
	public final String getUrl() {
		return url;
	}

	/**
	 * Sends the inviter from inviteInfo and the current user's id and name from UserManager. It
	 * also sends the app's name and English name, read from string resources through mContext, and
	 * a fixed platform value of 7.
	 */
	public final void addInviteParams(Context mContext, InviteInfo inviteInfo) {

		addParam("inviter_id", inviteInfo.getUserid());
		addParam("userid", UserManager.getInstance().getUserId());
		addParam("username", UserManager.getInstance().getUserName());
		addParam("s_id", inviteInfo.getSid());
		addParam("s_name", inviteInfo.getOrganization());
		addParam("app_name", mContext.getResources().getString(R.string.app_name));
		addParam("pfappname", mContext.getResources().getString(R.string.app_en_name));
		addParam("platform", "7");
	}

	@Override
	public final int getMethod() {
		return GET;
	}

}
