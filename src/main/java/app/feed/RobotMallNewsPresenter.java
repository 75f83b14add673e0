/*
 * Loads robot mall data through a YunyueRequest and forwards results to a RobotMallViewCallBack.
 * loadMallData sends the pull type with act set to "1". The response handler treats id 40002 as
 * news and ids 150001 to 150003 as index data, passing the id along. The error handler covers only
 * the index ids, so a failed 40002 produces no callback.
 */
package app.feed;

import android.content.Context;

import com.priritor.special.models.RobotMallIndexInfo;
import com.priritor.special.models.RobotMallNewsInfo;

import app.redpacket.RobotMallViewCallBack;
import app.request.YunyueRequest;

import http.HttpRequest;
import http.HttpResponseListener;
import http.RequestManager;

/**
 * Presenter：机器人商城
 */
public final class RobotMallNewsPresenter implements HttpResponseListener {

	private Context context;
	private RobotMallViewCallBack callback;

	/********************* 构造方法 *********************/

	/**
	 * 构造方法
	 *
	 * @param context Context
	 */
	public RobotMallNewsPresenter(Context context, RobotMallViewCallBack robotMallViewCallBack) {
		this.context = context;
		this.callback = robotMallViewCallBack;
	}

	/********************* 网络请求 *********************/

	public final void loadMallData(int pull_type) {
		YunyueRequest r = new YunyueRequest(pull_type, this);
		r.setAct("1");
		RequestManager.getInstance().addRequest(r);
	}

	/********************* 网络回调 *********************/

	@Override
	public final void onHttpStart(HttpRequest request) {
	}

	@Override
	public final void onHttpResponse(HttpRequest request) {
		switch (request.getRequestId()) {
			case 40002:{
				// Cast without a check, so a 40002 response must be a RobotMallNewsInfo.
				RobotMallNewsInfo newsInfo = (RobotMallNewsInfo) request.getResponse();
				callback.getNewsSuccess(newsInfo);
				break;
			}
			case 150001:
			case 150002:
			case 150003: {

				RobotMallIndexInfo response = (RobotMallIndexInfo) request.getResponse();
				callback.getDataSuccess(request.getRequestId(), response);
				break;
			}
		}
	}

	@Override
	public final void onHttpError(HttpRequest request) {
		switch (request.getRequestId()) {
			case 150001:
			case 150002:
			case 150003: {
				callback.getDataFail(request.getRequestId());
				break;
			}
		}
	}

}
