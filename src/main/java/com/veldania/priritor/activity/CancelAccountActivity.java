/*
 * Account cancellation screen, opened with the user's phone number as the "mobile" extra. Pressing
 * the verify-code button reveals a WebView slide check; its result comes back through onJSClick,
 * which on success keeps the returned session values, requests a verification code and starts a
 * countdown on the button. Submitting sends the typed code with VerifyCodeRequest, and a status of
 * "1" in that reply runs exitPririTor, which clears local login state, logs out of connected
 * services and broadcasts the logout before CancelAccountSuccessTipActivity opens. The back key is
 * swallowed and outside touches don't finish the activity.
 */
package com.veldania.priritor.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meelive.ingkee.sdk.plugin.InKeSdkPluginAPI;
import com.veldania.priritor.R;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.common.utils.CacheManager;
import com.veldania.priritor.im.services.ImService;
import com.veldania.priritor.live.LiveHelper;
import com.veldania.priritor.utils.DensityUtil;
import com.veldania.priritor.module.AccountInfo;
import com.veldania.priritor.module.JSClick;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.net.NetConfig;
import com.veldania.priritor.net.UrlConfig;
import com.veldania.priritor.share.ShareFriendHelper;
import com.veldania.priritor.ui.CustomProgressDialog;
import com.veldania.priritor.ui.ToastUtil;
import com.veldania.priritor.ui.webview.CustomWebView;
import com.veldania.priritor.ui.webview.JavascriptInterface;
import com.veldania.priritor.utils.CountDownHelper;
import com.veldania.priritor.utils.PhoneNumberUtil;
import com.veldania.priritor.utils.PreferenceUtil;
import com.veldania.priritor.utils.StringUtils;
import com.veldania.priritor.utils.ThreadPoolHelper;
import com.veldania.priritor.utils.UserManager;
import com.veldania.priritor.utils.AppNavigator;

import login.SendCodeRequest;
import login.SendCodeWithTokenRequest;
import account.VerifyCodeRequest;

import config.AppConfig;

import http.HttpRequest;
import http.RequestManager;

import app.form.PullNewManager;

import com.veldania.priritor.utils.ActivityUtils;

public class CancelAccountActivity extends BaseActivity implements
		OnClickListener, JavascriptInterface.JSClickListener {

	private CustomWebView webView;
	private JsInterface jsInterface;
	private LinkWebViewClient linkClient;
	private SkipWebChromeClient chromeClient;

	private LinearLayout webViewContainer;
	private EditText inputEdit;
	Button clearButton;
	private Button verifyCodeButton, submitButton, cancelButton;
	private CustomProgressDialog progressDialog;

	/**
	 * mobile comes from the intent; csessionId, ncToken and sig are filled by a passed slide check
	 * and are only sent when AppConfig selects the token variant of the code request.
	 */
	private String mobile, verifyCode, csessionId, sig, ncToken;

	/**
	 * Built on the first showtimeCount call and reused for every later countdown.
	 */
	private CountDownHelper countDownTimer;

	private TextView accountContent;
	/**
	 * Shown while the keyboard takes screen space and hidden when it goes away, driven by the
	 * layout listener in onCreate.
	 */
	View fillView;
	View checkView;

	/**
	 * Action of the broadcast that exitPririTor sends when the user is logged out.
	 */
	public static final String logoutAction = "ACTION_LOGOUT_TO_HOME";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setFinishOnTouchOutside(false);
		setContentView(R.layout.activity_cancel_account);

		// The number is only read here; it feeds the masked text, the validity check and both
		// request types.
		mobile = getIntent().getStringExtra("mobile");

		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);

		webView = (CustomWebView) findViewById(R.id.webView_slide_modify);
		webViewContainer = (LinearLayout) findViewById(R.id.ll_webView_slide_modify);
		inputEdit = (EditText) findViewById(R.id.et_u_pwd);
		verifyCodeButton = (Button) findViewById(R.id.btn_verify_code);
		verifyCodeButton.setOnClickListener(this);
		checkView = (View) findViewById(R.id.view_enable_check);
		// The slide check page loads right away but stays hidden until the verify-code button
		// reveals it.
		webView.loadUrl(UrlConfig.getCloudingHost()
				+ "Interface/slidingValidate");

		final View decorView = getWindow().getDecorView();
		decorView
				.getViewTreeObserver()
				.addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								Rect rect = new Rect();
								decorView.getWindowVisibleDisplayFrame(rect);
								int visibleHeight = rect.height();
								// The first layout pass only records a baseline height; later
								// passes compare against it.
								if (lastVisibleHeight == 0) {
									lastVisibleHeight = visibleHeight;
									return;
								}
								// 表示和上次相等
								if (lastVisibleHeight == visibleHeight) {
									return;
								}
								// 表示有变化
								if (lastVisibleHeight - visibleHeight > 200) {
									fillView.setVisibility(View.VISIBLE);
									lastVisibleHeight = visibleHeight;
									return;
								}
								// A rise of more than 200 px counts as the keyboard closing;
								// changes of 200 or less fall through without updating the
								// baseline, so later passes still compare against the old height.
								if (visibleHeight - lastVisibleHeight > 200) {
									fillView.setVisibility(View.GONE);
									lastVisibleHeight = visibleHeight;
									return;
								}
							}
						});

		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);

		clearButton = (Button) findViewById(R.id.btn_verify_code_clear);
		accountContent = (TextView) findViewById(R.id.tv_account_content);

		String mobileStr = StringUtils.maskMobile(mobile);
		String content = getString(R.string.tip_cancel_account, mobileStr);
		SpannableStringBuilder builder = new SpannableStringBuilder(content);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(
				Color.parseColor("#FF0000"));
		// Colours mobileStr.length() characters red starting at index 5 of the formatted text; an
		// 11-character masked number covers indices 5 to 16, so the template has to place the
		// number at offset 5.
		builder.setSpan(redSpan, 5, 5 + mobileStr.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		accountContent.setText(builder);

		inputEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text hides only the clear button and leaves checkView as it was, which is
				// why the clear handler shows checkView itself.
				if (s == null || TextUtils.isEmpty(s.toString())) {
					clearButton.setVisibility(View.GONE);
				} else {
					clearButton.setVisibility(View.VISIBLE);
					// checkView is hidden from 4 characters up and shown for 1 to 3 characters.
					if (s.length() >= 4) {
						checkView.setVisibility(View.GONE);
					} else {
						checkView.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		// Looked up after the layout listener is registered; that listener's first pass only
		// stores the baseline and never reads this field.
		fillView = (View) findViewById(R.id.view_fill);

		clearButton.setOnClickListener(clearClickListener);
		// The casts require the button backgrounds to be GradientDrawable shapes; submit and
		// verify fills and the cancel border and text all take PullNewManager.tabTextColor.
		GradientDrawable myGrad = (GradientDrawable) submitButton
				.getBackground();
		myGrad.setColor(PullNewManager.tabTextColor);
		GradientDrawable myGrad2 = (GradientDrawable) cancelButton
				.getBackground();
		// The stroke width is 1 dp converted to pixels for this screen.
		myGrad2.setStroke(DensityUtil.dip2px(this, 1f), PullNewManager.tabTextColor);
		cancelButton.setTextColor(PullNewManager.tabTextColor);
		GradientDrawable myGrad3 = (GradientDrawable) verifyCodeButton
				.getBackground();
		myGrad3.setColor(PullNewManager.tabTextColor);

		// Both clients are kept in fields and only created when absent.
		if (linkClient == null)
			linkClient = new LinkWebViewClient();
		webView.setWebViewClient(linkClient);
		if (chromeClient == null)
			chromeClient = new SkipWebChromeClient();
		webView.setWebChromeClient(chromeClient);

		WebSettings setting = webView.getSettings();
		setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// With no cache, each load of the slide check page goes to the server.
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		setting.setSupportMultipleWindows(true);
		// JavaScript is needed both by the slide check page and by the interface registered below.
		setting.setJavaScriptEnabled(true);
		setting.setSavePassword(false);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setMinimumFontSize(setting.getMinimumFontSize());
		setting.setAllowFileAccess(true);
		setting.setDomStorageEnabled(true);
		setting.setAllowContentAccess(true);
		setting.setAllowFileAccessFromFileURLs(false);
		setting.setLoadWithOverviewMode(true);
		setting.setUseWideViewPort(true);
		setting.setDefaultTextEncodingName("UTF-8");
		setting.setAllowUniversalAccessFromFileURLs(false);
		setting.setSupportZoom(true);
		// setMixedContentMode only exists from API 21, hence the version check.
		if (Build.VERSION.SDK_INT >= 21) {
			setting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		setting.setTextSize(WebSettings.TextSize.NORMAL);
		jsInterface = new JsInterface();
		// Registered under the JavaScript name priritor, while setJSClickListener routes slide
		// results to onJSClick.
		webView.addJavascriptInterface(jsInterface, "priritor");
		webView.setJSClickListener(this);
	}

	int lastVisibleHeight;

	private OnClickListener clearClickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_verify_code_clear:
				// Setting empty text fires afterTextChanged, which hides this button, but its
				// empty branch leaves checkView alone, so checkView is shown here.
				inputEdit.setText("");
				checkView.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so the key never closes this screen; every other key gets the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 屏蔽返回键
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_verify_code:

			// 验证码发送
			if (TextUtils.isEmpty(mobile) || !PhoneNumberUtil.isValid(mobile)) {
				ToastUtil.show(this, "请输入正确的手机号");
				hideKeyboard();
				break;
			}
			if (!RequestManager.getInstance().isNetworkAvailable(this)) {
				ToastUtil.show(this, getString(R.string.user_login_networkerror));
				// With no network the slide check also stays hidden.
				return;
			}
			if (!mobile.equals("")) {
				// Reveals the slide check; its result comes back through onJSClick, which is what
				// sends the code request.
				webViewContainer.setVisibility(View.VISIBLE);
				webView.setVisibility(View.VISIBLE);
			}
			hideKeyboard();
			break;
		case R.id.btn_submit:
			hideKeyboard();
			// The typed code is trimmed, and only emptiness is checked here, not length or format.
			verifyCode = inputEdit.getText().toString().trim();
			if (TextUtils.isEmpty(verifyCode)) {
				ToastUtil.show(this, getString(R.string.tip_input_verify_code));
				return;
			}
			if (!RequestManager.getInstance().isNetworkAvailable(this)) {
				ToastUtil.show(this, getString(R.string.user_login_networkerror));
				return;
			}

			// Request id 50260 is matched in onHttpResponse, where a status of "1" logs the user
			// out and opens the success screen.
			VerifyCodeRequest request = new VerifyCodeRequest(
					50260, this);
			request.setParams(mobile, verifyCode);
			RequestManager.getInstance().addRequest(request);
			break;

		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// peekDecorView returns null when the window has no decor yet, and then there is no
		// keyboard to hide.
		View v = getWindow().peekDecorView();
		if (null != v) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	private final class LinkWebViewClient extends WebViewClient {


		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				// These schemes are handed to the system as ACTION_VIEW intents; if no app can
				// take one, startActivity throws and the catch swallows it.
				if (url.startsWith("weixin://") || url.startsWith("alipays://")
						|| url.startsWith("mailto://")
						|| url.startsWith("tel://")
						|| url.startsWith("dianping://")
						|| url.startsWith("tmast://") || url.startsWith("geo:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					startActivity(intent);
					return true;
				}
			} catch (Exception e) {
				return true;
			}
			// Every branch returns true, so the WebView never does its own default navigation; any
			// other URL is loaded into this same WebView.
			view.loadUrl(url);
			return true;
		}

		@Override
		public final void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public final void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public final void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling the handler stops a page with a certificate error from loading.
			handler.cancel();
		}
	}

	private class SkipWebChromeClient extends WebChromeClient {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		public void openFileChooser(ValueCallback uploadMsg, String acceptType) {

		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

		}

		// For Android 5.x
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			return true;
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {

		}


	}

	private final class JsInterface {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// The view is blanked, its history cleared and it is detached from its parent before
			// destroy(), so the layout never holds a destroyed WebView; the field is then nulled.
			webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			webView.clearHistory();

			((ViewGroup) webView.getParent()).removeView(webView);
			webView.destroy();
			webView = null;
		}
	}

	/**
	 * 滑动验证返回结果
	 */
	@Override
	public void onJSClick(JSClick json) {
		// Statuses other than "0" and "1" are ignored, and a null status would throw here.
		String status = json.getStatus();
		if (status.equals("0")) { // 验证失败
			// UI work is posted with runOnUiThread so it runs on the main thread whichever thread
			// delivers the JS callback.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					webViewContainer.setVisibility(View.GONE);
					webView.setVisibility(View.GONE);
					// The hidden check is reloaded so the next attempt starts from a fresh slider.
					webView.reload();
					ToastUtil.show(CancelAccountActivity.this,
							"验证失败,请重新获取验证码^_^");

				}
			});
		} else if (status.equals("1")) {
			// These three values from the passed check are only sent with
			// SendCodeWithTokenRequest.
			csessionId = json.getCsessionid();
			ncToken = json.getNc_token();
			sig = json.getSig();

			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					// The countdown starts even when the network check below fails and no code is
					// sent.
					showtimeCount();
					inputEdit.setHint("请输入验证码");
					inputEdit.setText("");
					// 请求服务端,发送验证码
					if (!RequestManager.getInstance().isNetworkAvailable(CancelAccountActivity.this)) {
						ToastUtil.show(CancelAccountActivity.this,
								getString(R.string.user_login_networkerror));
					} else {
						ToastUtil.show(CancelAccountActivity.this,
								getString(R.string.phonecode_sending));
						// Both variants use request id 50004, which onHttpResponse answers with a
						// code-received toast.
						if(AppConfig.isSendCodeWithoutToken())
						{
							SendCodeRequest request = new SendCodeRequest(
									50004,
									CancelAccountActivity.this);
							request.setParams(mobile,11);
							httpManager.addRequest(request);
						}else
						{
							SendCodeWithTokenRequest request = new SendCodeWithTokenRequest(
									50004,
									CancelAccountActivity.this);
							request.setParams(mobile,11,csessionId,ncToken,sig);
							httpManager.addRequest(request);
						}

					}

					// Whatever happened above, the check is hidden and reloaded, so each new code
					// request needs a new slide.
					webViewContainer.setVisibility(View.GONE);
					webView.setVisibility(View.GONE);
					webView.reload();
				}
			});
		}
	}

	public void showtimeCount() {
		// Built once, then later calls restart the same helper on verifyCodeButton.
		if (countDownTimer == null) {
			countDownTimer = new CountDownHelper(60001, 1000, verifyCodeButton,
					R.string.new_login_verify_code_time, 0);
			countDownTimer.setBackgrounds(R.drawable.shape_btn_bg_create_ac,
					R.drawable.button_shape_gray);
		}
		countDownTimer.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Hides the keyboard whenever the screen stops being visible.
		hideKeyboard();
	}

	@Override
	public void onHttpResponse(HttpRequest request) {
		super.onHttpResponse(request);
		// The dialog is dismissed for every reply before the request id is examined.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		int requestCode = request.getRequestId();
		HttpResponse response = (HttpResponse) request.getResponse();
		switch (requestCode) {
		case 50004: // 发送验证码
			progressDialog.dismiss();
			ToastUtil.show(this, getString(R.string.phonecode_receive));
			break;
		case 50260: // 注销账号
			JsonObject jsonObject = response.getBody();
			// Only this branch reads the body; a body without status, or with a status other than
			// "1", leaves the user on this screen with no feedback from this method.
			if (jsonObject.has("status")) {
				String status = jsonObject.get("status").getAsString();
				if ("1".equals(status)) { // 注销成功
					// Logout runs before the success screen starts and this activity finishes.
					exitPririTor();
					Intent intent = new Intent(this,
							CancelAccountSuccessTipActivity.class);
					startActivity(intent);
					finish();
				}

			}
			break;

		}

	}

	@Override
	public void onHttpError(HttpRequest httpRequest) {
		super.onHttpError(httpRequest);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// The timeout toast appears only when the error carries no server response.
		if (httpRequest.getError().getResponse() == null) {
			ToastUtil.show(this, "服务器访问超时");
		}
	}

	/**
	 * Tears down the logged-in state in a fixed order: clears user data, reports the login status
	 * change and broadcasts logoutAction, resets local cache and preference entries, swaps in the
	 * default user, logs out of the third-party account, IM, live and plugin services, and finally
	 * broadcasts a home page refresh.
	 */
	public void exitPririTor() {
		PullNewManager.getInstance(this).checkClipboardOnResume();
		PullNewManager.getInstance(this).resetPasswordGuide();
		ActivityUtils.clearUserData();
		AppNavigator.notifyLoginStatus(this, -2);
		Intent intent = new Intent();
		intent.setAction(logoutAction);
		sendBroadcast(intent);// 退出搜悦的时候发送退出登录的广播
		// 初始化消息提示红点数据
		PreferenceUtil.getInstance().remove("taskcenter_discovermsg");
		// The current user's id is read before setUser replaces the user with the default one just
		// below, so this cache entry belongs to the departing user; a non-numeric id makes
		// parseLong throw.
		CacheManager.getInstance().put(Long.parseLong(UserManager.getInstance().getUserId()),
				"community_last_refresh_time", "1");
		UserManager.getInstance().setUser(UserManager.getInstance().getDefaultUser());

		// removeLoginToken returns the stored third-party type; valueOf throws if the string isn't
		// a THIRDTYPE constant name, and only SINA_WEIBO needs an extra logout.
		String type = AccountInfo.removeLoginToken();
		if (!TextUtils.isEmpty(type)) {
			switch (AccountInfo.THIRDTYPE.valueOf(type)) {
			case SINA_WEIBO:
				ShareFriendHelper.getInstance().logout(CancelAccountActivity.this);
				break;
			}
		}

		// The IM logout runs on the thread pool, and NetConfig.getToken() is read when the task
		// runs, not when it is queued.
		ThreadPoolHelper.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				ImService.getInstance().logout(NetConfig.getToken());
			}
		});

		LiveHelper.getInstance().logout(this);
		InKeSdkPluginAPI.logout();
		ImService.getInstance().setUserId(-1);
		Intent homeintent = new Intent("com.updatehomeWebview");
		sendBroadcast(homeintent);
		// The extra home-data refresh broadcast is sent only when AppConfig.isYuntong() is true.
		if (AppConfig.isYuntong()) {
			// 【刷新云通首页】
			Intent yuntongIntent = new Intent("action_flush_yuntong_home_data");
			sendBroadcast(yuntongIntent);
		}
	}
}
