/*
 * Loads the robot mall index page and hands the result to a RobotMallViewCallBack. loadIndex
 * queues a RobotMallIndexRequest built with the pull type and an app name parameter of "1".
 * Responses and errors are accepted only for ids 150001, 150002 and 150003, and the id is passed
 * back so the caller can tell them apart. Any other id is ignored.
 */
package app.feed;

import android.content.Context;

import com.priritor.special.models.RobotMallIndexInfo;

import app.redpacket.RobotMallViewCallBack;
import app.request.RobotMallIndexRequest;

import http.HttpRequest;
import http.HttpResponseListener;
import http.RequestManager;

/**
 * Presenter：机器人商城首页
 */
public final class RobotMallIndexPresenter implements HttpResponseListener {

	private Context context;
	private RobotMallViewCallBack callback;

	/********************* 构造方法 *********************/

	/**
	 * 构造方法
	 *
	 * @param context Context
	 */
	public RobotMallIndexPresenter(Context context, RobotMallViewCallBack robotMallViewCallBack) {
		this.context = context;
		this.callback = robotMallViewCallBack;
	}

	/********************* 网络请求 *********************/

	/* 首页商城 */
	public final void loadIndex(int pull_type) {
		RobotMallIndexRequest request = new RobotMallIndexRequest(pull_type, this);
		request.addAppNameParam("1");
		RequestManager.getInstance().addRequest(request);
	}

	/********************* 网络回调 *********************/

	@Override
	public final void onHttpStart(HttpRequest request) {
	}

	@Override
	public final void onHttpResponse(HttpRequest request) {
		switch (request.getRequestId()) {
			case 150001:
			case 150002:
			case 150003: {
				// Cast without a check, so requests with these ids must produce a
				// RobotMallIndexInfo.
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
