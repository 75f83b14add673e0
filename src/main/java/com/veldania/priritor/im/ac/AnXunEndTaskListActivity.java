/*
 * Screen that lists ended tasks. On create it inflates the layout and checks the network. If the
 * network is down it shows an error toast; otherwise it shows a modal progress dialog and queues
 * request 70001 on the inherited httpManager. The response and error callbacks both dismiss the
 * dialog. On success, the JSON body is parsed with Gson into EndTaskResult and its list is bound
 * to the ListView through EndTaskListAdapter. The back icon is the only click this screen handles.
 */
package com.veldania.priritor.im.ac;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldania.priritor.R;
import com.veldania.priritor.bases.RightSwipeActivity;
import com.veldania.priritor.module.EndTaskResult;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.ui.CustomProgressDialog;
import com.veldania.priritor.ui.ToastUtil;
import com.veldania.priritor.utils.UserManager;

import adapter.EndTaskListAdapter;

import request.EndTaskRequest;

import java.util.List;

import http.HttpRequest;
import http.RequestManager;

public class AnXunEndTaskListActivity extends RightSwipeActivity implements
		View.OnClickListener {
	private ImageView backButton;
	private TextView titleView;
	private ListView endTaskListView;

	/**
	 * Shown before the request is queued and dismissed in both onHttpResponse and onHttpError, so
	 * one of them must arrive for the dialog to close.
	 */
	private CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_end_task);
		backButton = (ImageView) findViewById(R.id.iv_end_task_back);
		titleView = (TextView) findViewById(R.id.tv_end_task_title);
		endTaskListView = (ListView) findViewById(R.id.lv_end_task);
		progressDialog = CustomProgressDialog.createDialog(this);
		// Outside touches can't cancel the dialog while the request is running.
		progressDialog.setCanceledOnTouchOutside(false);
		RequestManager.getInstance();
		// With no network no request is sent, so the dialog is never shown and the list stays
		// empty.
		if (!RequestManager.isNetworkAvailable((Context) this)) {
			showToast(R.string.user_login_networkerror);
		} else {
			progressDialog.show();
			// The id 70001 is what both callbacks switch on, so it must match their case labels.
			EndTaskRequest endTaskRequest = new EndTaskRequest(70001, this);
			endTaskRequest.setParams("com.shuangchuangqiyebaodian",
					UserManager.getInstance().getToken(), "6");
			httpManager.addRequest(endTaskRequest);
		}
		backButton.setOnClickListener(this);
	}

	@Override
	public void onHttpResponse(HttpRequest _request) {
		// The base class handles the response first, and only then is the dialog closed.
		super.onHttpResponse(_request);
		progressDialog.dismiss();
		HttpResponse response = (HttpResponse) _request.getResponse();
		switch (_request.getRequestId()) {
		case 70001:
			Gson gson = new Gson();
			// The body is parsed with Gson into EndTaskResult, whose list feeds a new adapter,
			// replacing any earlier one on the ListView.
			EndTaskResult endTasks = gson.fromJson(response.getBody(),
					EndTaskResult.class);
			List<EndTaskResult.EndTaskItem> endTaskList = endTasks.getList();
			EndTaskListAdapter endTaskListAdapter = new EndTaskListAdapter(
					this, endTaskList);
			endTaskListView.setAdapter(endTaskListAdapter);
			break;

		default:
			break;
		}

	}

	@Override
	public void onHttpError(HttpRequest _request) {
		super.onHttpError(_request);
		progressDialog.dismiss();
		switch (_request.getRequestId()) {
		case 70001:
			// On failure only a toast is shown, and no adapter is set.
			showToast(R.string.modification_request_error);
			break;

		default:
			break;
		}
	}

	public void showToast(int _id) {
		ToastUtil.show(this, _id, Toast.LENGTH_SHORT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_end_task_back:
			// The back icon closes this screen.
			finish();
			break;

		default:
			break;
		}

	}
}
