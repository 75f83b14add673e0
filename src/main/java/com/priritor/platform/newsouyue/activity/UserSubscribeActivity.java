/*
 * Shows the user's subscription list in a RecyclerView whose adapter, loading and saving come from
 * SubscribePresenter, with this activity acting as its SubscribeCallback and loading display.
 * Leaving by the close button or the back key opens a SubscribeDialog in progress state and calls
 * presenter.save(). saveFinish then shows success or failure, broadcasts refresh_ball_from_cache
 * and finishes, so the screen closes only after saving reports back.
 */
package com.priritor.platform.newsouyue.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gctv.R;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.circle.view.SubscribeDialog;
import com.veldania.priritor.ui.LoadingView;

import subscribepresenter.SubscribePresenter;

import subscribecallback.SubscribeCallback;

public class UserSubscribeActivity extends BaseActivity implements View.OnClickListener,
		SubscribeCallback {
	private RecyclerView recyclerView;
	private View closeButton;
	private View loadingView;
	private SubscribeDialog dialog;

	LoadingView loadingController;
	SubscribePresenter presenter;

	public static void invoke(Context context) {
		Intent intent = new Intent(context, UserSubscribeActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_user_subscribe);
		recyclerView = (RecyclerView) findViewById(R.id.recy_content);
		closeButton = findViewById(R.id.btn_close);
		closeButton.setOnClickListener(this);

		loadingView = findViewById(R.id.list_loading);
		loadingController = new LoadingView(this, loadingView);
		loadingController.setLoadingListener(new LoadingView.LoadingListener() {
			@Override
			public void clickRefresh() {
				// A refresh after a network error repeats the initial load with the same
				// arguments.
				presenter.loadData(true, false);
			}
		});
		// The presenter is built and initialized before loadData and createAdapter, and the
		// refresh listener reads it only when clicked.
		presenter = new SubscribePresenter(this,this);
		presenter.init();
		presenter.loadData(true, false);
		RecyclerView.Adapter adapter = presenter.createAdapter(recyclerView);
		recyclerView.setAdapter(adapter);
		loadingController.showLoading();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_close:
			showExitDialog();
			break;
		default:
			break;
		}
	}
	
	private void showExitDialog(){
		dialog = new SubscribeDialog(this);
		dialog.show();
		dialog.showProgress();
		if (presenter != null) {
			presenter.save();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back never finishes directly; the activity closes only from saveFinish once saving
		// reports back.
		showExitDialog();
	}

	@Override
	public void saveFinish(boolean success) {
		if (success) {
			dialog.showSuccess();
		} else {
			dialog.showFailure();
		}
		//刷新球
		Intent intentGotoBall = new Intent();
		intentGotoBall.setAction("refresh_ball_from_cache");
		sendBroadcast(intentGotoBall);	
		finish();
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity is destroyed is dismissed first, so its window
		// is not leaked.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}


	public void showLoading() {
		loadingController.showLoading();
	}

	@Override
	public void hideLoading() {
		loadingController.hideLoading();
	}

	@Override
	public void netError() {
		loadingController.showNetError();
	}
}
