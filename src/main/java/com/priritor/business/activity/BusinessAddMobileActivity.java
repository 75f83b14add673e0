/*
 * Lets a user who arrives with a User extra verify a phone number by SMS code and then finishes
 * the login. Tapping the code button sends request 50004 and starts a 60-second countdown driven
 * by self-rescheduling Handler messages. Submitting sends request 50003 with the phone, the code
 * and the user's userName. onHttpResponse routes each answer by request id: a 200 on 50003
 * completes login and opens CompleteUserInfoActivity. The exact "phone already exists" message,
 * whether in the 50003 body or in a server error, falls back to code login 50005, whose user then
 * drives request 50001; its result stores preferences, completes login and opens the home screen.
 */
package com.priritor.business.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gctv.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.meelive.ingkee.sdk.plugin.InKeSdkPluginAPI;
import com.priritor.business.models.BusinessMineInfoBean;
import com.veldania.priritor.bases.RightSwipeActivity;
import com.veldania.priritor.circle.model.TaskCenterInfo;
import com.veldania.priritor.live.LiveAccount;
import com.veldania.priritor.live.LiveHelper;
import com.veldania.priritor.module.User;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.ui.CustomProgressDialog;
import com.veldania.priritor.ui.ToastUtil;
import com.veldania.priritor.utils.PhoneNumberUtil;
import com.veldania.priritor.utils.PreferenceUtil;
import com.veldania.priritor.utils.UserManager;
import com.veldania.priritor.utils.StringUtils;
import com.veldania.priritor.utils.TaskCenterGuideStore;
import com.veldania.priritor.circle.ui.CircleNavigator;
import com.veldania.priritor.utils.NetworkUtil;
import com.veldania.priritor.ydypt.utils.ThemeUtils;
import com.veldania.priritor.utils.AppNavigator;

import businessnet.MineInfoRequest;
import businessnet.CheckPhoneLoginRequest;

import login.SendCodeRequest;
import login.LoginRequest;

import http.RequestManager;
import http.ResponseError;
import http.HttpRequest;

import appinfo.AppInfo;
import sdk.MallSdk;

import crypto.CipherUtil;

import loginsync.LoginSync;

/**
 *    商脉中完善手机号界面
 */
public class BusinessAddMobileActivity extends RightSwipeActivity implements View.OnClickListener {
    
	private EditText phoneEdit;
	private EditText codeEdit;
	private Button submitButton;
	private Button getCodeButton;
	/**
	 * Captured on every submit tap before any validation; the 50005 fallback and the encrypted
	 * username saved on 50001 reuse these values.
	 */
	private String phone;
	private String code;
	/**
	 * Starts as the "USER" extra, whose userName goes into request 50003; a 50005 response
	 * replaces it with the user parsed from its body.
	 */
	private User user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_validate_phone);
		
		// The dialog created here is reused for both progress and error text for the life of the
		// screen.
		if (null == preferenceUtil) {
			preferenceUtil = PreferenceUtil.getInstance();
		}
		progressDialog = CustomProgressDialog.createDialog(context);
		
		// Callers must pass the "USER" extra, because submitting reads user.userName() without a
		// null check.
		user = (User) getIntent().getSerializableExtra("USER");		
		phoneEdit = (EditText) this.findViewById(R.id.et_login_username);
		codeEdit = (EditText) this.findViewById(R.id.et_login_pwd);
		submitButton = (Button) this.findViewById(R.id.btn_login_register);
		submitButton.setOnClickListener(this);
		getCodeButton = (Button) this.findViewById(R.id.getverificode);
		getCodeButton.setOnClickListener(this);
		((TextView)findViewById(R.id.activity_bar_title)).setText("验证手机号");
		ThemeUtils.setTitleBarStyle(findViewById(R.id.rl_login_titlebar));
		ThemeUtils.setTitleTextStyle((TextView) findViewById(R.id.activity_bar_title));
		// One shared watcher restyles both buttons whenever either field changes.
		phoneEdit.addTextChangedListener(inputWatcher);
		codeEdit.addTextChangedListener(inputWatcher);
	}

	@Override
	public void onClick(View v) {
		// Taps for which CircleNavigator.isFastClick returns true are ignored entirely.
		if(!CircleNavigator.isFastClick()){
			switch (v.getId()) {
			case R.id.getverificode:
				if (!RequestManager.getInstance().isNetworkAvailable(this)) {
					showToast(R.string.user_login_networkerror);
					break;
				}
				if (PhoneNumberUtil.isValid(phoneEdit.getText().toString())) {
					if (!RequestManager.getInstance().isNetworkAvailable(this)) {
						showToast(R.string.user_login_networkerror);
						break;
					}
					//获取验证码
					countdownHandler.sendEmptyMessageDelayed(REGISTE_VALIDATE_CODE_TIME, 100);
					SendCodeRequest httpRequest = new SendCodeRequest(50004, this);
					httpRequest.setParams(phoneEdit.getText().toString(),4);
					httpManager.addRequest(httpRequest);
					
					// The button is disabled at once, so a second tap cannot request another code
					// before the first countdown tick arrives.
					getCodeButton.setEnabled(false);
					
				} else {
					showDialog(getString(R.string.ent_phoneinfo));
				}
				break;
				
			case R.id.btn_login_register:
				phone = phoneEdit.getText().toString().trim();
				code = codeEdit.getText().toString();
				
				// Checks run in order: empty phone, empty code, phone format, network, then the
				// six-digit rule. The first failure shows its message and stops without sending
				// anything.
				if (TextUtils.isEmpty(phone)) {
					showToast("请输入手机号");
					break;
				}
				
				if (TextUtils.isEmpty(code)) {
					showToast("请输入验证码");
					break;
				}
				if (PhoneNumberUtil.isValid(phoneEdit.getText().toString())) {
				} else {
					showDialog(getString(R.string.ent_phoneinfo));
					break;
				}
				
				if (!RequestManager.getInstance().isNetworkAvailable(this)) {
					showToast(R.string.user_login_networkerror);
					break;
				}

				// Stays true only when the code is exactly six digits; only then is the progress
				// dialog shown and 50003 sent.
				boolean codeResult = true;

				// Only exactly six digits pass. "12345" and "12a456" are rejected and "123456" is
				// accepted.
				if (TextUtils.isEmpty(code) == true
						|| code.matches("\\d{6}") == false) {
					codeResult = false;
					showToast(R.string.vcode_tip);
				}
				
				if (codeResult==true ) {
					if (!RequestManager.getInstance().isNetworkAvailable(this)) {
						showToast(R.string.user_login_networkerror);
						break;
					}
					// Outside touches cannot cancel the dialog while the request runs; the 50003
					// response or onHttpError dismisses it.
					progressDialog.setMessage(getResString(R.string.working));
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
					CheckPhoneLoginRequest phoneLoginRequest = new CheckPhoneLoginRequest(50003, this);
					phoneLoginRequest.setParams(phone, code,user.userName());
					httpManager.addRequest(phoneLoginRequest);
				}
				break;
				
				default:
					break;
				}
		}
	}
	
	/**
	 * Serves as the countdown's starting seconds and as the what of its first message.
	 */
	private static final int REGISTE_VALIDATE_CODE_TIME = 60;
	
	/**
	 * msg.what holds the seconds left. Each non-zero message shows that number and posts what-1
	 * one second later, so a start of 60 reaches 0 after about 60 seconds. At 0 the button is
	 * re-enabled as "重新发送" and pending progressHandler messages are cleared.
	 */
	Handler countdownHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(android.os.Message msg) {

			int time = msg.what;
			if (time == 0) {
				getCodeButton.setEnabled(true);
				getCodeButton.setText("重新发送");
				getCodeButton.setTextColor(Color.parseColor("#000000"));
				progressHandler.removeCallbacksAndMessages(null);
			} else {
				getCodeButton.setEnabled(false);
				getCodeButton.setText(time + "秒");
				getCodeButton.setTextColor(Color.parseColor("#7e7e7e"));
				countdownHandler.sendEmptyMessageDelayed(time - 1, 1000);
			}
			return true;
		}
	});
	
	public void showToast(int str) {
		ToastUtil.show(this, str, Toast.LENGTH_SHORT);
	}

	public void showToast(String str) {
		ToastUtil.show(this, str, Toast.LENGTH_SHORT);
	}

	protected CustomProgressDialog progressDialog ;
	public void dismissDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	/**
	 * The invalid-phone path shows its error text in this same dialog. Here the dialog can be
	 * dismissed by touching outside it, unlike during a request.
	 */
	public void showDialog(String str) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(context);
		}
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.setMessage(str);
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	/**
	 * The dialog is dismissed before finishing so it does not outlive the window; the slide-out
	 * animation is set before the base handler runs.
	 */
	@Override
	public void onBackPressed() {
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		finish();
		this.overridePendingTransition(R.anim.right_in, R.anim.right_out);
		super.onBackPressed();
		
	}
	public String getResString(int str) {
		return getResources().getString(str);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Drops pending countdown ticks so none touch the button after the activity is destroyed.
		countdownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	public void onHttpResponse(HttpRequest httpRequest) {
		int id = httpRequest.getRequestId();
		HttpResponse response = (HttpResponse) httpRequest.getResponse();
		switch (id) {
		// Last step of the fallback path; it is reached only through getMineInfo, which
		// loginByCodeSuccess calls.
		case 50001://获取商脉数据接口
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				JsonObject object=response.getBody();
				BusinessMineInfoBean   vo = new Gson().fromJson(object, new TypeToken<BusinessMineInfoBean>() {}.getType());
				PreferenceUtil.getInstance().put("xingming_name", vo.getPerson().getName());
				vo.getPerson().getPhone();
				// Saves the phone from the last submit in encrypted form as the stored username,
				// and clears the stored password.
				PreferenceUtil.getInstance().put("ydy_trade_username", CipherUtil.encrypt(phone));
				PreferenceUtil.getInstance().put("ydy_trade_password", "");
				PreferenceUtil.getInstance().put("first_msg_login_flag", true);
				
				//开始登陆后的设置
				completeLogin(user);
				 Intent intent = new Intent();
		    		intent.setClass(this,AppInfo.getHomeActivityClass());
		    		// CLEAR_TOP clears any activities above an existing home activity in the task,
		    		// and this screen finishes right after.
		    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    		startActivity(intent);
		    		this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
					finish();
					this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
				break;
		case 50003://完善手机号登录接口
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			loginSuccess(response);
			break;
		case 50005:
			loginByCodeSuccess(response);
			break;
		}
	}
	
	@Override
	public void onHttpError(HttpRequest httpRequest) {
		dismissDialog();
		ResponseError error = httpRequest.getError();
		if(error.getType() == ResponseError.TYPE_SERVER){
			HttpResponse response = error.getResponse();
			int errorCode = error.getCode();
			// Server errors with codes 604 or 10001, and all non-server errors, show nothing
			// beyond the dismissed dialog.
			if(errorCode != 604 && errorCode != 10001){
				String message = response.getMessage();
				// Only this exact text retries the same phone and code as request 50005, which
				// loginByCodeSuccess handles; any other server message appears as a long toast.
				if("您输入的手机号已存在，请更换其他手机号绑定".equals(message)){
					LoginRequest loginRequest = new LoginRequest(50005, this, config.AppConfig.getChannel());
					loginRequest.setParams(phone, code);
					httpManager.addRequest(loginRequest);
				}else{
					Toast.makeText(BusinessAddMobileActivity.this, response.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	/**
	 * Shared by both success paths. The mall SDK is told of the login even when user is null. The
	 * user-type change, the stored tokens, UserManager and both live logins run only with a user,
	 * and LoginSync is always notified last.
	 */
	private void completeLogin(User user) {
		PreferenceUtil.getInstance().put("user_update", true);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		MallSdk.getInstance().mallLoginSuccess(user, code);
		if(null!=user){
			user.userType_$eq("1");
		    PreferenceUtil.getInstance().put("openid", user.getOpenid());
		    PreferenceUtil.getInstance().put("refreshToken", user.getRefreshToken());
		    UserManager.getInstance().setUser(user);
		
		// The live plugin receives the numeric user id as a string, along with the name, sex and
		// image.
		com.meelive.ingkee.sdk.plugin.entity.UserInfo info = new com.meelive.ingkee.sdk.plugin.entity.UserInfo();
		info.uId = user.userId()+"";
		info.nickname = user.name();
		info.sex = user.getSex();
		info.portrait = user.image();
		InKeSdkPluginAPI.login(info);
		
		LiveHelper.getInstance().init(this);
		LiveHelper.getInstance().login(user.userId()+"", user.name(), user.image());
		}
		LoginSync.onLoginSuccess();
	}
		

	/**
	 * A 200 completes login for the current user and moves on to profile completion. Otherwise the
	 * body's "msg" picks either the 50005 fallback or a toast, the same choice onHttpError makes
	 * for server errors.
	 */
	public void loginSuccess(HttpResponse response) {
		if (response.getCode() == 200) {
			completeLogin(user);
			startActivity(new Intent(this, CompleteUserInfoActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	        finish();
		}else{
			JsonObject object=response.getBody();
			String log = object.get("msg").getAsString();
			if((log).equals("您输入的手机号已存在，请更换其他手机号绑定")){
				LoginRequest loginRequest = new LoginRequest(50005, this, config.AppConfig.getChannel());
				loginRequest.setParams(phone, code);
				httpManager.addRequest(loginRequest);
			}else{
				Toast.makeText(BusinessAddMobileActivity.this, log, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 获取商脉数据
	 */
	public void getMineInfo(String userId) {
		// Sent through the RequestManager singleton rather than httpManager; the 50001 case in
		// onHttpResponse handles its result.
		MineInfoRequest request = new MineInfoRequest(
				50001, this);
		request.setParams(userId);
		RequestManager.getInstance().addRequest(request);
	}

	public static final String Only_Login = "Only_Login";

	public void loginByCodeSuccess(HttpResponse response) {
		// The response body replaces the intent user, so the following 50001 step completes login
		// for this account.
		user = new Gson().fromJson(response.getBody(), User.class);
		// 获取商脉数据
		getMineInfo(user.userId() + "");
		// 有活动页地址时打开活动页面
		if (StringUtils.isNotEmpty(response.getHead().get("activityUrl"))) {
			// Each optional head field is read only when StringUtils.isNotEmpty reports it
			// present.
			String activityUrl = response.getHead().get("activityUrl").getAsString();
			AppNavigator.openWebPage((Context) this, activityUrl, "interactWeb", null);
		}

		// 处理是否是引导页面到新手任务中心的情况
		if (StringUtils.isNotEmpty(response.getHead().get("guide_url"))) {
			// getAsString is called on guide_isforced and guide_msg as well, so both must be
			// present whenever guide_url is.
			TaskCenterInfo taskCenterInfo = new TaskCenterInfo();
			taskCenterInfo.setGuide_isforced(response.getHead().get("guide_isforced")
					.getAsString());
			taskCenterInfo.setGuide_url(response.getHead().get("guide_url")
					.getAsString());
			taskCenterInfo.setGuide_msg(response.getHead().get("guide_msg")
					.getAsString());
			TaskCenterGuideStore.save(taskCenterInfo);
		}
		// 首页管理员入口特定园子
		if (StringUtils.isNotEmpty(response.getHead().get("cpmRecommend"))) {
			PreferenceUtil.getInstance();
			// Stored as the user id, a comma, then cpmRecommend; for example, user 1001 with the
			// value "x" gives "1001,x".
			PreferenceUtil.getInstance().put("KEY_SHOW_ADMIN_SPECIAL",
					user.userId() + ","
							+ response.getHead().get("cpmRecommend").getAsString());
		}
		LiveAccount.onLoginSuccess(context);
	}
	

	
	private TextWatcher inputWatcher = new TextWatcher() {

		private int selectionEnd ;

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
			// Reads the phone field's cursor position, not its length. A cursor past 10, for
			// example after an 11th digit is typed, turns the code button text black; otherwise it
			// is grey.
			selectionEnd = phoneEdit.getSelectionEnd();
			int codeLength = codeEdit.getText().length();
			// Both fields are detached while the buttons are restyled and re-attached at the end,
			// leaving one registration on each field.
			phoneEdit.removeTextChangedListener(inputWatcher);
			codeEdit.removeTextChangedListener(inputWatcher);
			if(selectionEnd > 10){
				getCodeButton.setTextColor(Color.parseColor("#000000"));
			}else{
				getCodeButton.setTextColor(Color.parseColor("#7e7e7e"));
			}
			
			// The submit button takes its active style only when the phone cursor is past position
			// 0 and the code field holds text.
			if(selectionEnd > 0 && codeLength > 0){
				submitButton.setBackgroundResource(R.drawable.shangmai_loginout_bg);
				submitButton.setTextColor(Color.WHITE);
			}else{
				submitButton.setBackgroundResource(R.drawable.login_shangmai_bg);
				submitButton.setTextColor(Color.parseColor("#CCCCCC"));
			}
			phoneEdit.addTextChangedListener(inputWatcher);
			codeEdit.addTextChangedListener(inputWatcher);
		}

	};
	
	/**
	 * Every message first dismisses the dialog; messages 14, 15 and 16 then re-show it with the
	 * fetching-info text unless the activity is finishing. Returning false lets the Handler's own
	 * handleMessage run as well.
	 */
	Handler progressHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(android.os.Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 14:
				progressDialog.setMessage(getResources().getString(
						R.string.login_sns_getinfoing));
				if (progressDialog != null && !BusinessAddMobileActivity.this.isFinishing()) {
					progressDialog.show();
				}
				break;
			case 15:
				progressDialog.setMessage(getResources().getString(
						R.string.login_sns_getinfoing));
				if (progressDialog != null && !BusinessAddMobileActivity.this.isFinishing()) {
					progressDialog.show();
				}
				break;
			case 16:
				progressDialog.setMessage(getResources().getString(
						R.string.login_sns_getinfoing));
				if (progressDialog != null && !BusinessAddMobileActivity.this.isFinishing()) {
					progressDialog.show();
				}
				break;
			default:
				break;
			}
			return false;
		}
	});
}
