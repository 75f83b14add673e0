package com.veldania.priritor.pullnew;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.meelive.ingkee.sdk.plugin.InKeSdkPluginAPI;
import com.meelive.ingkee.sdk.plugin.entity.UserInfo;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.priritor.business.activity.BusinessAddMobileActivity;
import com.priritor.business.activity.BusinessCommunityActivity;
import com.priritor.business.models.BusinessAddSilenceOfficial;
import com.priritor.business.models.BusinessVipJoinBean;
import com.priritor.platform.utils.LoginNavigator;
import com.priritor.special.models.AddFriendInfo;
import com.priritor.special.models.InviteInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.veldania.priritor.R;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.circle.model.TaskCenterInfo;
import com.veldania.priritor.common.utils.CacheManager;
import com.veldania.priritor.live.LiveHelper;
import com.veldania.priritor.live.model.MySelfInfo;
import com.veldania.priritor.utils.DensityUtil;
import com.veldania.priritor.module.AccountInfo;
import com.veldania.priritor.module.JSClick;
import com.veldania.priritor.module.User;
import com.veldania.priritor.module.WeiXinUserInfo;
import com.veldania.priritor.net.UrlConfig;
import com.veldania.priritor.share.QqShareHelper;
import com.veldania.priritor.ui.CustomProgressDialog;
import com.veldania.priritor.ui.ToastUtil;
import com.veldania.priritor.ui.GiveDrinkDialog;
import com.veldania.priritor.ui.webview.CustomWebView;
import com.veldania.priritor.ui.webview.JavascriptInterface;
import com.veldania.priritor.utils.AppInstallUtil;
import com.veldania.priritor.utils.CountDownHelper;
import com.veldania.priritor.utils.ChatMoreMenu;
import com.veldania.priritor.utils.PreferenceUtil;
import com.veldania.priritor.utils.UserManager;
import com.veldania.priritor.utils.StringUtils;
import com.veldania.priritor.utils.PhoneNumberUtil;
import com.veldania.priritor.utils.ActivityUtils;
import com.veldania.priritor.utils.WeChatAuthState;
import com.veldania.priritor.utils.NetworkUtil;
import com.veldania.priritor.utils.AppNavigator;
import com.veldania.priritor.utils.TaskCenterGuideStore;
import com.veldania.priritor.utils.WeiboTokenStore;
import com.veldania.priritor.ydypt.module.ThirdLoginBean;

import business.JoinBusinessRequest;

import config.AppConfig;
import config.LauncherShortcutHelper;

import crypto.CipherUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import app.request.ImLoginRequest;
import app.request.SuperLinkUserInfoRequest;

import app.form.PullNewManager;
import app.business.nav.ThirdLoginDialog;

import login.RegisterRequest;
import login.PasswordStatusRequest;
import login.SendCodeRequest;
import login.SendCodeWithTokenRequest;
import login.LoginRequest;
import login.ThirdPartyLoginRequest;
import login.LaxinLoginRequest;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import http.SocialBindRequester;
import http.RequestManager;
import http.ResponseError;
import http.HttpRequest;
import http.HttpResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import policy.ExitPolicy;
import sdk.MallSdk;
import sdk.SdkConfig;

import account.UserInfoRequest;

/**
 * Serves as the click listener for its own buttons, as the JS click listener of the slider WebView
 * and as the callback of ThirdLoginDialog; HTTP results arrive through the onHttpResponse and
 * onHttpError overrides, whose request ids are set where each request is built.
 */
public class PullNewActivity extends BaseActivity implements View.OnClickListener, JavascriptInterface.JSClickListener, ThirdLoginDialog.LoginCallback {

    /**
     * Wraps the slider-check WebView; it is shown and hidden together with webView, while viewHold
     * takes the opposite visibility each time.
     */
    private LinearLayout webContainer;
    /**
     * Shown whenever the slider container is hidden and hidden when the container is shown, in
     * every place that toggles the slider.
     */
    private View viewHold;
    private CustomWebView webView;
    /**
     * Holds the phone and account login forms; hidden while the third-party login panel is up and
     * restored by quitButton or updateLoginLayout.
     */
    private View loginContent;
    private TextView tvSwitchLogin;
    /**
     * Panel of third-party login icons; tv_third_login slides it up from the bottom, and
     * quitButton or updateLoginLayout hides it again.
     */
    private View thirdLoginContainer;
    private Button quitButton;
    private View sinaLoginView;
    private View qqLoginView;
    private View wechatLoginView;
    /**
     * Phone-and-code form; tv_switch_login swaps it with accountLoginContent, so at most one of
     * the two is shown after a switch.
     */
    private View phoneMsgContent;
    private View accountLoginContent;
    /**
     * Name and password fields of the account form; their text is read only when submit runs on
     * the INPUT_LOGIN_NAME_PASSWORD step.
     */
    private EditText usernameEdit;
    private EditText passwordEdit;
    private EditText phoneEdit;
    private EditText verifyCodeEdit;
    /**
     * Each clear button is shown by its field's TextWatcher only while the trimmed text is
     * non-empty, and all four share clearClickListener.
     */
    Button usernameClearButton;
    Button passwordClearButton;
    Button phoneClearButton;
    Button verifyCodeClearButton;
    View viewFill;

    /**
     * Replaced in onCreate by the inviter's username; its length sets the end index of every
     * coloured span built from inviter-name strings.
     */
    private String inviterNameValue = "哈哈";
    /**
     * Replaced in onCreate by the group name only when the invite is a group invite (shequn_invite
     * equals 1); otherwise the initial value stays in the group line.
     */
    private String orgNameValue = "罗罗";

    /**
     * Does not send a code itself: its click validates the phone and reveals the slider page, and
     * the code goes out from onJSClick; its label and background are driven by countdownTimer and
     * reset in onHttpError.
     */
    private Button verifyCodeButton;
    private Button backButton;
    /**
     * Result page with the user's, the inviter's and, for group invites, the group's picture;
     * visible at start for a signed-in user and after each successful login or registration.
     */
    private View relationModule;
    private TextView tipTitle;
    private ImageView myPhoto;
    private ImageView inviterPhoto;
    private ImageView socialPhoto;
    private TextView inviteFriendInfo;
    private TextView inviteSocialInfo;
    private Button bindPhoneButton;
    private Button gotoAppButton;

    /**
     * Object registered with the WebView under the JavaScript name "priritor".
     */
    private PriritorJsInterface jsBridge;
    private UrlLoadingWebViewClient urlWebViewClient;
    private SkipWebChromeClient chromeClient;

    /**
     * accountModule holds the login and register forms; selectModule is the first page offering
     * create-account or log-in to a signed-out user.
     */
    private View accountModule;
    private View selectModule;

    /**
     * Phone number read from phoneEdit; onJSClick sends the code to this value, so the
     * btn_verify_code click must set it before the slider completes.
     */
    private String phone;
    /**
     * Code typed by the user, read fresh on each submit.
     */
    private String verifyCode;

    // 重发验证码界面
    private CountDownHelper countdownTimer;
    /**
     * Slider tokens stored by onJSClick and sent with SendCodeWithTokenRequest, including the
     * resend in onHttpError; they stay null until the first passed check.
     */
    private String csessionId;
    private String ncToken;
    private String sig;

    /**
     * Values of loginStep: SELECT_REGISTER registers with a phone code, INPUT_PHONE logs in with a
     * code, INPUT_PASSWORD binds a phone to the signed-in account, INPUT_LOGIN_NAME_PASSWORD logs
     * in with name and password, and INPUT_VERIFY_CODE marks the result page set by
     * showSuccessPage.
     */
    private static final int SELECT_REGISTER = 2;
    private static final int INPUT_PHONE = 3;
    private static final int INPUT_PASSWORD = 4;
    private static final int INPUT_VERIFY_CODE = 5;
    private static final int INPUT_LOGIN_NAME_PASSWORD = 8;

    /**
     * Starts at 0, which matches no constant, so submit does nothing and onJSClick picks code type
     * 6 until a create, login or bind button sets a step.
     */
    private int loginStep;

    /**
     * Set when a register-step code request fails because the number is taken; submit on the
     * register step then logs in with the code instead of registering. Cleared by btn_back, by
     * each new code send in onJSClick and by a 50003 login reply.
     */
    private boolean phoneRegistered;
    /**
     * Sign-in state captured in onCreate; joinInviteGroups calls createRelation only when it is
     * true.
     */
    private boolean notLoggedIn;

    /**
     * Picture URLs for the inviter, the current user and the group logo; myImage is set in
     * onCreate for a signed-in user and refreshed by showSuccessPage.
     */
    private String inviterImage;
    private String myImage;
    private String inviteLogo;

    /**
     * Read from the "inviteInfo" intent extra in onCreate and dereferenced there straight away, so
     * the extra must be supplied.
     */
    private InviteInfo inviteInfo;

    private ImageView invitePhoto;
    private Button submitButton;
    private Button createAccountButton;
    private Button loginAccountButton;
    private TextView ignoreCreateText;
    private View splitLine;
    private View splitLineSecond;
    private View friendInfoLayout;
    private View socialInfoLayout;
    private View loginSwitch;
    private TextView thirdLoginText;

    private TextView receiveInviteText;

    /**
     * Set true by showThirdLoginList for providers the stored list marks as shown; outside the
     * priritor build they decide whether tv_third_login starts visible.
     */
    private boolean weiboEnabled;
    private boolean weixinEnabled;
    private boolean qqEnabled;

    private boolean bindingPhone;
    /**
     * Account name typed for password login, or the nickname from a third-party provider;
     * loginSuccess and registerSuccess store it encrypted when loginType is empty.
     */
    String loginUsername;
    private String loginPassword;
    /**
     * Read from preferences on each name-and-password submit; a non-empty refresh token makes
     * submit check the password state (51005) first, and that reply may log in with these two
     * values instead of the password.
     */
    private String laxinRefreshToken;
    private String laxinOpenId;
    /**
     * Set to 0 when the 51005 reply reports isSetPwd "0"; loginSuccess then saves the new refresh
     * token and openid under the laxin keys and sets it back to 1.
     */
    private int setPwdState = 1;

    private CustomProgressDialog progressDialog;

    private User user;
    /**
     * Binds the user's social accounts with request id 111 after login, and with id 669 when a
     * reply with id 668 arrives.
     */
    private SocialBindRequester socialBinder;
    /**
     * Decides what loginSuccess and registerSuccess store: "" keeps the encrypted name and
     * password, "1" keeps the encrypted phone, and other values such as "WEIBO", "WChat",
     * "PRIRITOR" or "HANGYEZHONGGUO" clear both; "PRIRITOR" also sends a 50003 reply without
     * "mobile" to the add-mobile screen.
     */
    String loginType;
    /**
     * Shared by the four clear buttons; it switches on the view id and empties the matching field,
     * which in turn hides the button through that field's TextWatcher.
     */
    private View.OnClickListener clearClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_verify_code_clear:
                    verifyCodeEdit.setText("");
                    break;
                case R.id.username_clear:
                    usernameEdit.setText("");
                    break;
                case R.id.btn_login_pwd_clear:
                    passwordEdit.setText("");
                    break;
                case R.id.btn_login_phone_clear:
                    phoneEdit.setText("");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Created while the activity is constructed, so it runs on that thread's looper; the Weibo
     * profile callback posts message 14 here to dismiss the progress dialog and show the
     * fetching-info toast. Any other message only dismisses the dialog.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            switch (msg.what) {
                case 14:
                    ToastUtil.show(PullNewActivity.this, getString(R.string.login_sns_getinfoing));
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    /**
     * Drives QQ login and logout; logoutSns also logs it out after every successful login.
     */
    private QqShareHelper qqShareHelper;

    /**
     * Never reassigned after this initializer in the shown code; passed as the last parameter of
     * the register request.
     */
    private String inviteCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taps outside the window do not close it; with onKeyDown consuming Back, the screen
        // closes through its own finish calls.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_pull_new);
        // One dialog reused by the whole screen; response handlers dismiss it but the shown code
        // never calls show on it.
        progressDialog = CustomProgressDialog.createDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        accountModule = findViewById(R.id.rl_module_account);
        webView = (CustomWebView) findViewById(R.id.webView_slide_modify);
        webContainer = (LinearLayout) findViewById(R.id.ll_webView_slide_modify);
        phoneEdit = (EditText) findViewById(R.id.et_u_phone);
        verifyCodeEdit = (EditText) findViewById(R.id.et_u_pwd);
        verifyCodeButton = (Button) findViewById(R.id.btn_verify_code);
        verifyCodeButton.setOnClickListener(this);

        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        selectModule = findViewById(R.id.rl_module_select);
        receiveInviteText = (TextView) findViewById(R.id.tv_receive_invite);
        createAccountButton = (Button) findViewById(R.id.btn_create_account);
        createAccountButton.setOnClickListener(this);
        loginAccountButton = (Button) findViewById(R.id.btn_login_account);
        loginAccountButton.setOnClickListener(this);

        invitePhoto = (ImageView) findViewById(R.id.iv_invite_u_photo);

        relationModule = findViewById(R.id.rl_module_relation);
        tipTitle = (TextView) findViewById(R.id.tv_tip_title);
        myPhoto = (ImageView) findViewById(R.id.iv_my_photo);
        inviterPhoto = (ImageView) findViewById(R.id.iv_inviter_photo);
        socialPhoto = (ImageView) findViewById(R.id.iv_social_photo);
        inviteFriendInfo = (TextView) findViewById(R.id.tv_invite_friend_info);
        inviteSocialInfo = (TextView) findViewById(R.id.tv_invite_social_info);
        bindPhoneButton = (Button) findViewById(R.id.btn_bind_phone);
        gotoAppButton = (Button) findViewById(R.id.btn_goto_app);
        bindPhoneButton.setOnClickListener(this);
        gotoAppButton.setOnClickListener(this);
        friendInfoLayout = findViewById(R.id.ll_invite_friend_info);
        socialInfoLayout = findViewById(R.id.ll_invite_social_info);
        friendInfoLayout.setVisibility(View.GONE);
        socialInfoLayout.setVisibility(View.GONE);

        splitLine = findViewById(R.id.view_split_line);
        splitLineSecond = findViewById(R.id.view_split_1);

        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        ignoreCreateText = (TextView) findViewById(R.id.tv_ignore_create);
        ignoreCreateText.setOnClickListener(this);

        loginSwitch = findViewById(R.id.ll_login_switch);
        thirdLoginText = (TextView) findViewById(R.id.tv_third_login);
        thirdLoginText.setOnClickListener(this);
        tvSwitchLogin = (TextView) findViewById(R.id.tv_switch_login);
        tvSwitchLogin.setOnClickListener(this);
        viewHold = findViewById(R.id.view_hold);
        loginContent = findViewById(R.id.ll_login_content);
        thirdLoginContainer = findViewById(R.id.ll_third_login);
        quitButton = (Button) findViewById(R.id.btn_quit);
        quitButton.setOnClickListener(this);

        sinaLoginView = findViewById(R.id.ll_sina_login);
        qqLoginView = findViewById(R.id.ll_qq_login);
        wechatLoginView = findViewById(R.id.ll_wchat_login);
        sinaLoginView.setOnClickListener(this);
        qqLoginView.setOnClickListener(this);
        wechatLoginView.setOnClickListener(this);
        findViewById(R.id.ll_priritor_login).setOnClickListener(this);

        phoneMsgContent = findViewById(R.id.ll_phone_msg_content);
        accountLoginContent = findViewById(R.id.ll_account_login_content);
        usernameEdit = (EditText) findViewById(R.id.et_login_username);
        passwordEdit = (EditText) findViewById(R.id.et_login_pwd);
        usernameClearButton = (Button) findViewById(R.id.username_clear);
        passwordClearButton = (Button) findViewById(R.id.btn_login_pwd_clear);
        phoneClearButton = (Button) findViewById(R.id.btn_login_phone_clear);
        verifyCodeClearButton = (Button) findViewById(R.id.btn_verify_code_clear);

        // Shows the clear button only when trimmed text is non-empty, so a field holding only
        // spaces keeps the button hidden; the same rule is repeated for the other three fields
        // below.
        usernameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() > 0) {
                    usernameClearButton.setVisibility(View.VISIBLE);
                } else {
                    usernameClearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() > 0) {
                    passwordClearButton.setVisibility(View.VISIBLE);
                } else {
                    passwordClearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() > 0) {
                    phoneClearButton.setVisibility(View.VISIBLE);
                } else {
                    phoneClearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() > 0) {
                    verifyCodeClearButton.setVisibility(View.VISIBLE);
                } else {
                    verifyCodeClearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        viewFill = findViewById(R.id.view_fill);
        usernameClearButton.setOnClickListener(clearClickListener);
        passwordClearButton.setOnClickListener(clearClickListener);
        phoneClearButton.setOnClickListener(clearClickListener);
        verifyCodeClearButton.setOnClickListener(clearClickListener);

        // Loads the slider page right away so it is ready when btn_verify_code reveals it; the
        // page reports its result through the JS click listener set further down.
        webView.loadUrl(UrlConfig.getCloudingHost() + "Interface/slidingValidate");
        // Completion of QQ authorization does nothing here, so only error and cancel produce
        // visible feedback.
        qqShareHelper = new QqShareHelper(this, new IUiListener() {
            @Override
            public void onComplete(Object response) {
            }

            @Override
            public void onError(UiError e) {
                ToastUtil.show(PullNewActivity.this, "QQ授权错误");
            }

            @Override
            public void onCancel() {
                ToastUtil.show(PullNewActivity.this, "QQ授权已取消");
            }
        });

        // 创建微博认证实例
        weiboAuthInfo = new AuthInfo(this, SdkConfig.WEIBO_APP_KEY, SdkConfig.WEIBO_REDIRECT_URL, null);

        // Estimates the soft keyboard from the visible frame: with a root height of 2000 and a
        // visible bottom of 1200 the gap is 800, over 200, so the third-party link hides; a gap of
        // 200 or less shows it. It runs on every layout pass and overrides the visibility set from
        // the provider list.
        final View decorView = getWindow().getDecorView();
        ViewTreeObserver observer = decorView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                // 获取window可视部分的区域
                decorView.getWindowVisibleDisplayFrame(rect);
                int visibleHeight = rect.bottom;
                int screenHeight = decorView.getRootView().getHeight();
                // 比较可视部分的高和根视图的高，从而判断键盘是否存在。
                if (screenHeight - visibleHeight > 200) {
                    thirdLoginText.setVisibility(View.GONE);

                } else {
                    thirdLoginText.setVisibility(View.VISIBLE);
                }
            }
        });

        // Each cast requires the button's background to be a GradientDrawable; any other drawable
        // type throws ClassCastException here.
        GradientDrawable submitDrawable = (GradientDrawable) submitButton.getBackground();
        submitDrawable.setStroke(DensityUtil.dip2px(this, 1.0f), PullNewManager.tabTextColor);
        submitButton.setTextColor(PullNewManager.tabTextColor);

        GradientDrawable loginDrawable = (GradientDrawable) loginAccountButton.getBackground();
        loginDrawable.setStroke(DensityUtil.dip2px(this, 1.0f), PullNewManager.tabTextColor);
        loginAccountButton.setTextColor(PullNewManager.tabTextColor);

        GradientDrawable gotoAppDrawable = (GradientDrawable) gotoAppButton.getBackground();
        gotoAppDrawable.setStroke(DensityUtil.dip2px(this, 1.0f), PullNewManager.tabTextColor);
        gotoAppButton.setTextColor(PullNewManager.tabTextColor);

        GradientDrawable createAccountDrawable = (GradientDrawable) createAccountButton.getBackground();
        createAccountDrawable.setColor(PullNewManager.tabTextColor);
        GradientDrawable verifyDrawable = (GradientDrawable) verifyCodeButton.getBackground();
        verifyDrawable.setColor(PullNewManager.tabTextColor);
        GradientDrawable bindDrawable = (GradientDrawable) bindPhoneButton.getBackground();
        bindDrawable.setColor(PullNewManager.tabTextColor);

        splitLine.setBackgroundColor(PullNewManager.tabTextColor);
        splitLineSecond.setBackgroundColor(PullNewManager.tabTextColor);

        // Both clients are null at this point, so fresh instances are made and attached before the
        // page finishes loading.
        if (urlWebViewClient == null) {
            urlWebViewClient = new UrlLoadingWebViewClient();
        }
        webView.setWebViewClient(urlWebViewClient);
        if (null == chromeClient) {
            chromeClient = new SkipWebChromeClient();
        }
        webView.setWebChromeClient(chromeClient);

        WebSettings webSettings = webView.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // No cache means each load and reload fetches the slider page anew, which btn_back,
        // onJSClick and the switch link rely on to reset the check.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportMultipleWindows(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setMinimumFontSize(webSettings.getMinimumFontSize());
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setSupportZoom(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // MIXED_CONTENT_ALWAYS_ALLOW exists from API 21, hence the version guard.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        jsBridge = new PriritorJsInterface();
        webView.addJavascriptInterface(jsBridge, "priritor");
        webView.setJSClickListener(this);

        // getSerializableExtra returns null when the extra is absent, and the next line
        // dereferences the result.
        inviteInfo = (InviteInfo) getIntent().getSerializableExtra("inviteInfo");
        inviterNameValue = inviteInfo.getUsername();
        if (inviteInfo.getShequn_invite() == 1) {
            orgNameValue = inviteInfo.getOrganization();
        }

        inviterImage = inviteInfo.getUser_image();
        // Only a signed-in user has a picture to show here; after a login, showSuccessPage reads
        // it again.
        if (AppNavigator.isLoggedIn()) {
            myImage = UserManager.getInstance().getImage();
        }
        inviteLogo = inviteInfo.getLogo_url();
        // The priritor build shows all three providers with its own icons; other builds parse the
        // JSON stored under "action_third_login_list", and when that string is empty they leave
        // the providers and link as laid out.
        if (AppConfig.isPriritorApp()) {
            thirdLoginText.setVisibility(View.VISIBLE);
            sinaLoginView.setVisibility(View.VISIBLE);
            qqLoginView.setVisibility(View.VISIBLE);
            wechatLoginView.setVisibility(View.VISIBLE);
            ImageView sinaImage = (ImageView) findViewById(R.id.iv_sina_login);
            ImageView qqImage = (ImageView) findViewById(R.id.iv_qq_login);
            ImageView wechatImage = (ImageView) findViewById(R.id.iv_wchat_login);

            sinaImage.setImageResource(R.drawable.third_login_sina_priritor);
            qqImage.setImageResource(R.drawable.third_login_qq_priritor);
            wechatImage.setImageResource(R.drawable.third_login_weixin_priritor);
        } else {
            PreferenceUtil.getInstance();
            String thirdListString = PreferenceUtil.getInstance().getString("action_third_login_list", "");
            if (!TextUtils.isEmpty(thirdListString)) {
                ThirdLoginBean thirdLoginBean = new Gson().fromJson(thirdListString, ThirdLoginBean.class);
                showThirdLoginList(thirdLoginBean.getLoginList());
                // The link stays visible when at least one of WeChat, Weibo or QQ is enabled.
                if (weixinEnabled | weiboEnabled) {
                    thirdLoginText.setVisibility(View.VISIBLE);
                } else if (qqEnabled) {
                    thirdLoginText.setVisibility(View.VISIBLE);
                } else {
                    thirdLoginText.setVisibility(View.GONE);
                }
            }
        }

        IntentFilter filterWechat = new IntentFilter();
        filterWechat.addAction("com.veldania.login.wxlogin");
        wechatReceiver = new WechatLoginReceiver();
        // RECEIVER_NOT_EXPORTED exists from API 33 and stops other apps from sending this action
        // to the receiver. Older levels ask the sender for the app's own signature permission.
        if (Build.VERSION.SDK_INT >= 33) {
            // Registered before any WeChat request can be sent; onDestroy unregisters it.
            this.registerReceiver(wechatReceiver, filterWechat, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(wechatReceiver, filterWechat, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }

        socialBinder = new SocialBindRequester(this);
        // Signed-in user: skip the forms and show the result page with both pictures.
        if (AppNavigator.isLoggedIn()) {
            notLoggedIn = false;
            relationModule.setVisibility(View.VISIBLE);
            String allTitle = getString(R.string.tip_u_invite, inviterNameValue);
            SpannableString ss = new SpannableString(allTitle);
            // With a 3-character name the coloured range is 4 to 9, end exclusive; setSpan throws
            // if the formatted title is shorter than 6 plus the name length.
            ss.setSpan(new ForegroundColorSpan(PullNewManager.tabTextColor), 4, 6 + inviterNameValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipTitle.setText(ss);
            ImageLoader.getInstance().displayImage(inviterImage, inviterPhoto, com.veldania.priritor.activity.SplashActivity.options);
            // The group logo and its divider appear only for group invites.
            if (inviteInfo.getShequn_invite() == 1) {
                splitLine.setVisibility(View.VISIBLE);
                socialPhoto.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(inviteLogo, socialPhoto, com.veldania.priritor.activity.SplashActivity.options);
            } else {
                splitLine.setVisibility(View.GONE);
                socialPhoto.setVisibility(View.GONE);
            }
            ImageLoader.getInstance().displayImage(myImage, myPhoto, com.veldania.priritor.activity.SplashActivity.options);

            String friendInfo = getString(R.string.tip_friend_info2, inviterNameValue);
            SpannableString ss2 = new SpannableString(friendInfo);
            // Same rule with offsets 3 and 5: a 3-character name colours indices 3 to 8.
            ss2.setSpan(new ForegroundColorSpan(PullNewManager.tabTextColor), 3, 5 + inviterNameValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            inviteFriendInfo.setText(ss2);

            String social = getString(R.string.tip_social_info, orgNameValue);
            SpannableString ss3 = new SpannableString(social);
            ss3.setSpan(new ForegroundColorSpan(PullNewManager.tabTextColor), 4, 6 + orgNameValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            inviteSocialInfo.setText(ss3);

            gotoAppButton.setText(getString(R.string.tip_goto_social, getString(R.string.app_name)));

            bindPhoneButton.setVisibility(View.GONE);
            // No login step is needed, so the inviter is added at once; notLoggedIn is false, so
            // createRelation is skipped.
            joinInviteGroups();
        } else {
            notLoggedIn = true;
            // Signed-out user: show the create-or-login choice with the inviter's name coloured in
            // the invite line.
            selectModule.setVisibility(View.VISIBLE);

            String allTitle = getString(R.string.tip_u_invite, inviterNameValue);
            SpannableString ss = new SpannableString(allTitle);
            ss.setSpan(new ForegroundColorSpan(PullNewManager.tabTextColor), 4, 6 + inviterNameValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            receiveInviteText.setText(ss);

            ImageLoader.getInstance().displayImage(inviterImage, invitePhoto, com.veldania.priritor.activity.SplashActivity.options);
        }

    }

    private AuthInfo weiboAuthInfo;

    private WechatLoginReceiver wechatReceiver = null;

    /**
     * Passes the group alias only for group invites and null otherwise, plus the inviter's user
     * id, to addFriend; onHttpResponse reads an AddFriendInfo reply under id 51002 to fill the
     * friend and group lines. createRelation runs only when the screen opened signed-out.
     */
    private void joinInviteGroups() {
        String inviteInfoStr = null;
        if (inviteInfo.getShequn_invite() == 1) {
            inviteInfoStr = inviteInfo.getOrg_alias();
        }
        PullNewManager.getInstance(this).addFriend(inviteInfoStr, inviteInfo.getUserid(), this);
        if (notLoggedIn) {
            PullNewManager.getInstance(this).createRelation(inviteInfo, this);
        }
    }

    /**
     * An entry enables its provider only when its category is "qq", "weixin" or "weibo" and its
     * isshow is "0"; other entries are skipped, a null list enables nothing, and flags are only
     * ever set to true here.
     */
    private  void showThirdLoginList(List<ThirdLoginBean.ThirdLoginInfo>  loginList){
        if (loginList != null) {
            for (ThirdLoginBean.ThirdLoginInfo info : loginList) {
                String category = info.getCategory();
                String isShow = info.getIsshow();
                if ("qq".equals(category) && "0".equals(isShow)) {
                    qqEnabled = true;
                    qqLoginView.setVisibility(View.VISIBLE);
                } else if ("weixin".equals(category) && "0".equals(isShow)) {
                    weixinEnabled = true;
                    wechatLoginView.setVisibility(View.VISIBLE);
                } else if ("weibo".equals(category) && "0".equals(isShow)) {
                    weiboEnabled = true;
                    sinaLoginView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Validates the phone and reveals the slider page; the code itself is sent from
            // onJSClick once the slider passes.
            case R.id.btn_verify_code:
                // 获取验证码
                phone = phoneEdit.getText().toString();
                if (!TextUtils.isEmpty(phone) && PhoneNumberUtil.isValid(phone)) {
                    RequestManager.getInstance();
                    if (!RequestManager.isNetworkAvailable(this)) {
                        ToastUtil.show(this, getString(R.string.user_login_networkerror));
                        return;
                    }

                    if (!phone.equals("")) {
                        webContainer.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.VISIBLE);
                        viewHold.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtil.show(this, "请输入正确的手机号");
                }
                hideKeyboard();
                break;
            case R.id.btn_submit:
                hideKeyboard();
                // Each case rereads the fields, so edits made after the code was sent are what
                // gets submitted.
                switch (loginStep) {
                    case SELECT_REGISTER:
                        loginType = "1";
                        // The number was reported as taken when the code was requested, so the
                        // same code logs in (id 50003) instead of registering.
                        if (phoneRegistered) {
                            phone = phoneEdit.getText().toString().trim();
                            verifyCode = verifyCodeEdit.getText().toString().trim();
                            if (!TextUtils.isEmpty(phone) && PhoneNumberUtil.isValid(phone)) {
                                if (!TextUtils.isEmpty(verifyCode)) {
                                    RequestManager.getInstance();
                                    if (!RequestManager.isNetworkAvailable(this)) {
                                        ToastUtil.show(this, getString(R.string.user_login_networkerror));
                                        return;
                                    }
                                    ToastUtil.show(this, getString(R.string.user_login_pd_login));
                                    LoginRequest loginreq = new LoginRequest(50003, this, AppConfig.getChannel());
                                    loginreq.setParams(phone, verifyCode);
                                    httpManager.addRequest(loginreq);
                                } else {
                                    ToastUtil.show(this, getString(R.string.tip_input_verify_code));
                                }
                            } else {
                                ToastUtil.show(this, getString(R.string.tip_input_correct_phone));
                            }
                        } else {
                            phone = phoneEdit.getText().toString().trim();
                            verifyCode = verifyCodeEdit.getText().toString().trim();
                            RequestManager.getInstance();
                            if (!RequestManager.isNetworkAvailable(this)) {
                                ToastUtil.show(this, getString(R.string.user_login_networkerror));
                                return;
                            }
                            if (!TextUtils.isEmpty(phone) && PhoneNumberUtil.isValid(phone)) {
                                if (!TextUtils.isEmpty(verifyCode)) {
                                    ToastUtil.show(this, getString(R.string.user_registering));
                                    // Id 50005 routes the reply to the registration branch of
                                    // onHttpResponse, which calls registerSuccess.
                                    RegisterRequest registerreq = new RegisterRequest(50005, this);
                                    // Builds six random digits, each from (int)(Math.random() *
                                    // 10) in 0..9, so a run might give "038271"; leading zeros are
                                    // kept and digits may repeat.
                                    String name = "";
                                    for (int i = 0; i < 6; i++) {
                                        name += String.valueOf((int) (Math.random() * 10));
                                    }
                                    String sysName = "用户" + name;

                                    PreferenceUtil.getInstance();
                                    // City and province come from preferences and are empty
                                    // strings when never stored.
                                    String city = PreferenceUtil.getInstance().getString("KEY_CITY", "");
                                    PreferenceUtil.getInstance();
                                    registerreq.setParams(phone, sysName, "", 1, verifyCode, city,
                                            PreferenceUtil.getInstance().getString("KEY_PROVINCE", ""), inviteCode);

                                    registerreq.setListener(this);
                                    httpManager.addRequest(registerreq);
                                } else {
                                    ToastUtil.show(this, getString(R.string.tip_input_verify_code));
                                }
                            } else {
                                ToastUtil.show(this, getString(R.string.tip_input_correct_phone));
                            }
                        }
                        break;
                    // Code login; loginType "1" makes loginSuccess keep the encrypted phone and
                    // clear the password.
                    case INPUT_PHONE:
                        loginType = "1";
                        phone = phoneEdit.getText().toString().trim();
                        verifyCode = verifyCodeEdit.getText().toString().trim();
                        if (!TextUtils.isEmpty(phone) && PhoneNumberUtil.isValid(phone)) {
                            if (!TextUtils.isEmpty(verifyCode)) {
                                RequestManager.getInstance();
                                if (!RequestManager.isNetworkAvailable(this)) {
                                    ToastUtil.show(this, getString(R.string.user_login_networkerror));
                                    return;
                                }
                                ToastUtil.show(this, getString(R.string.user_login_pd_login));
                                LoginRequest loginreq = new LoginRequest(50003, this, AppConfig.getChannel());
                                loginreq.setParams(phone, verifyCode);
                                httpManager.addRequest(loginreq);
                            } else {
                                ToastUtil.show(this, getString(R.string.tip_input_verify_code));
                            }
                        } else {
                            ToastUtil.show(this, getString(R.string.tip_input_correct_phone));
                        }
                        break;
                    // Bind step reached through btn_bind_phone: the phone and code are sent
                    // through PullNewManager.registerByPhone with the current account.
                    case INPUT_PASSWORD:
                        phone = phoneEdit.getText().toString().trim();
                        verifyCode = verifyCodeEdit.getText().toString().trim();
                        if (!TextUtils.isEmpty(phone) && PhoneNumberUtil.isValid(phone)) {
                            if (!TextUtils.isEmpty(verifyCode)) {
                                RequestManager.getInstance();
                                if (!RequestManager.isNetworkAvailable(this)) {
                                    ToastUtil.show(this, getString(R.string.user_login_networkerror));
                                    return;
                                }
                                ToastUtil.show(this, getString(R.string.tip_binding_phone));
                                PullNewManager.getInstance(this).registerByPhone(phone, verifyCode, UserManager.getInstance().getAccount(), this);
                            } else {
                                ToastUtil.show(this, getString(R.string.tip_input_verify_code));
                            }
                        } else {
                            ToastUtil.show(this, getString(R.string.tip_input_correct_phone));
                        }
                        break;

                    // loginType "" makes loginSuccess store the encrypted name and password; the
                    // password is not trimmed, so leading or trailing spaces are part of it.
                    case INPUT_LOGIN_NAME_PASSWORD:
                        loginType = "";
                        loginUsername = usernameEdit.getText().toString().trim();
                        loginPassword = passwordEdit.getText().toString();
                        if (TextUtils.isEmpty(loginUsername)) {
                            ToastUtil.show(this, getString(R.string.user_login_input_name));
                            return;
                        }
                        if (TextUtils.isEmpty(loginPassword)) {
                            ToastUtil.show(this, getString(R.string.loginActivity_input_pwd));
                            return;
                        }
                        laxinRefreshToken = PreferenceUtil.getInstance().getString("laxinRefreshToken", "");
                        laxinOpenId = PreferenceUtil.getInstance().getString("laxinOpenId", "");
                        // With a stored refresh token, a password-status request (51005) goes
                        // first, and its reply picks the refresh-token login or the password
                        // login.
                        if (!laxinRefreshToken.equals("") && !loginPassword.equals("")) {
                            RequestManager.getInstance();
                            if (!RequestManager.isNetworkAvailable(this)) {
                                ToastUtil.show(this, getString(R.string.user_login_networkerror));
                                return;
                            }

                            PasswordStatusRequest psr = new PasswordStatusRequest(51005, this);
                            psr.setParams(loginUsername);
                            httpManager.addRequest(psr);
                        } else {
                            ToastUtil.show(this, getString(R.string.loginActivity_pd_message));
                            LoginRequest loginreq = new LoginRequest(50003, this, AppConfig.getChannel());
                            loginreq.setParams(loginUsername, loginPassword, "");
                            httpManager.addRequest(loginreq);
                        }
                        break;
                    default:
                        break;
                }
                break;

            case R.id.btn_back:
                // Clears the taken-number flag and hides and reloads the slider so the next code
                // request starts a fresh check.
                phoneRegistered = false;
                webContainer.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                webView.reload();
                viewHold.setVisibility(View.VISIBLE);
                // On the bind step the way back is the result page; on other steps it is the
                // create-or-login choice.
                if (loginStep == INPUT_PASSWORD) {
                    relationModule.setVisibility(View.VISIBLE);
                    accountModule.setVisibility(View.GONE);
                    slideOutToRight(accountModule);
                    slideInFromLeft(relationModule);
                } else {
                    slideOutToRight(accountModule);
                    accountModule.setVisibility(View.GONE);
                    selectModule.setVisibility(View.VISIBLE);
                    slideInFromLeft(selectModule);
                }
                break;
            case R.id.btn_create_account:
                loginStep = SELECT_REGISTER;
                updateLoginLayout();
                break;
            case R.id.btn_login_account:
                loginStep = INPUT_PHONE;
                updateLoginLayout();
                break;
            // Asks PullNewManager to create an account without user input; onHttpResponse treats
            // id 51001 as the created account and onHttpError treats it as the failure.
            case R.id.tv_ignore_create:
                PullNewManager.getInstance(this).autoCreateAccount((HttpResponseListener) this);
                ToastUtil.show(this, getString(R.string.tip_auto_create_account_wait));
                break;

            case R.id.tv_third_login:
                thirdLoginContainer.setVisibility(View.VISIBLE);
                quitButton.setVisibility(View.VISIBLE);
                loginContent.setVisibility(View.GONE);
                slideUpFromBottom(thirdLoginContainer);
                slideUpFromBottom(quitButton);
                break;

            // Both directions hide and reload the slider and flip loginStep between INPUT_PHONE
            // and INPUT_LOGIN_NAME_PASSWORD, which changes what submit does.
            case R.id.tv_switch_login:
                if (loginStep == INPUT_PHONE) {
                    tvSwitchLogin.setText(R.string.tip_msg_verify_code);
                    phoneMsgContent.setVisibility(View.GONE);
                    accountLoginContent.setVisibility(View.VISIBLE);
                    webContainer.setVisibility(View.GONE);
                    webView.setVisibility(View.GONE);
                    viewHold.setVisibility(View.VISIBLE);
                    webView.reload();
                    loginStep = INPUT_LOGIN_NAME_PASSWORD;
                } else {
                    tvSwitchLogin.setText(R.string.tip_account_login);
                    webView.setVisibility(View.GONE);
                    webContainer.setVisibility(View.GONE);
                    viewHold.setVisibility(View.VISIBLE);
                    webView.reload();
                    phoneMsgContent.setVisibility(View.VISIBLE);
                    accountLoginContent.setVisibility(View.GONE);
                    loginStep = INPUT_PHONE;
                }
                break;

            case R.id.ll_sina_login:
                // Requires the Weibo app; it clears earlier Weibo cookies and the QQ session
                // first, and the result returns through onActivityResult, which forwards it to
                // ssoHandler.
                if (!AppInstallUtil.isInstalled("com.sina.weibo")) {
                    ToastUtil.show(this, "登录失败,您还没有安装新浪微博!");
                    return;
                }
                logoutSns();
                ssoHandler = new SsoHandler(this);
                ssoHandler.authorize(new WeiboAuthListener());
                break;

            case R.id.ll_qq_login:
                // Requires QQ; login goes through qqShareHelper, whose listener only reports
                // errors and cancels.
                if (!AppInstallUtil.isInstalled("com.tencent.mobileqq")) {
                    ToastUtil.show(this, "登录失败,您还没有安装QQ!");
                    return;
                }
                if (qqShareHelper != null) {
                    qqShareHelper.login();
                }
                break;

            case R.id.ll_wchat_login:

                // Registers the app id before checking install state and sending the auth request.
                IWXAPI api = WXAPIFactory.createWXAPI(this, SdkConfig.WECHAT_APP_ID, true);
                api.registerApp(SdkConfig.WECHAT_APP_ID);
                if (!api.isWXAppInstalled()) {
                    ToastUtil.show(this, "登录失败,您还没有安装微信!");
                    return;
                }
                // Set before the request goes out. The result comes back as the
                // "com.veldania.login.wxlogin" broadcast, handled by WechatLoginReceiver.
                WeChatAuthState.setState(3);
                // Asks for the snsapi_userinfo scope with a fixed state string; the login request
                // is then built in WechatLoginReceiver from the user info carried by the
                // broadcast.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "get_simple_userinfo";
                api.sendReq(req);
                break;

            case R.id.ll_priritor_login:
                // The dialog reports the typed account back through doPriritorThirdLogin.
                new ThirdLoginDialog(this, this).show();
                break;

            case R.id.btn_quit:
                thirdLoginContainer.setVisibility(View.GONE);
                quitButton.setVisibility(View.GONE);
                loginContent.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_bind_phone:
                // Moves from the result page to the forms in bind mode: loginStep INPUT_PASSWORD
                // sends submit to registerByPhone and makes onJSClick request code type 4; the
                // auto-create link is hidden.
                bindingPhone = true;
                relationModule.setVisibility(View.GONE);
                slideOutToLeft(relationModule);
                accountModule.setVisibility(View.VISIBLE);
                loginContent.setVisibility(View.VISIBLE);
                slideInFromRight(accountModule);
                submitButton.setText(getString(R.string.tip_bind_phone, getString(R.string.app_name)));
                ignoreCreateText.setVisibility(View.GONE);
                loginStep = INPUT_PASSWORD;
                break;

            case R.id.btn_goto_app:
                // finish only schedules the close, so joinSilenceCommunity still runs after it.
                finish();
                PullNewManager.getInstance(this).joinSilenceCommunity();
                break;
            default:
                break;

        }

    }

    /** The app's own account, typed in ThirdLoginDialog. */
    @Override
    public void doPriritorThirdLogin(String username, String password) {
        // loginType "PRIRITOR" makes a 50003 reply without a "mobile" field open
        // BusinessAddMobileActivity instead of loginSuccess.
        loginType = "PRIRITOR";
        LoginRequest loginreq = new LoginRequest(50003, this, AppConfig.getChannel());
        loginreq.setParams(username, password, "");
        httpManager.addRequest(loginreq);
    }

    /**
     * Kept so onActivityResult can pass the authorization result to it; a new one is made on each
     * Weibo tap.
     */
    SsoHandler ssoHandler;
    /**
     * Static, so it is shared across instances; getSinaWeiBoUserInfo reads it to build UsersAPI.
     */
    public static Oauth2AccessToken accessToken;

    /**
     * Only success is acted on; cancel and failure leave the screen unchanged.
     */
    private final class WeiboAuthListener implements WbAuthListener {

        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            // Stores the uid as login_token with the Weibo login type and saves the token before
            // fetching the profile that the app login needs.
            final String uid = token.getUid();
            PullNewActivity.accessToken = token;

            PreferenceUtil.getInstance().put("login_token", uid);
            PreferenceUtil.getInstance().put("login_type", AccountInfo.THIRDTYPE.SINA_WEIBO.toString());

            WeiboTokenStore.save(PullNewActivity.this, accessToken);
            getSinaWeiBoUserInfo(uid);

        }

        @Override
        public void cancel() {

        }

        @Override
        public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {

        }
    }

    /**
     * A uid that fails to parse leaves luid at 0, which is still requested. The profile's id, name
     * and profile_image_url feed a type-2 third-party login with id 50003; a missing key throws
     * JSONException before the request is queued, so no login is sent.
     */
    public void getSinaWeiBoUserInfo(String uid) {
        UsersAPI mUsersAPI = new UsersAPI(this, SdkConfig.WEIBO_APP_KEY, accessToken);
        long luid = 0;
        try {
            luid = Long.parseLong(uid);
        } catch (Exception e) {

        }
        mUsersAPI.show(luid, new RequestListener() {

            @Override
            public void onComplete(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String weiboId = json.getString("id");
                    String weiboName = json.getString("name");
                    String image_url = json.getString("profile_image_url");
                    AccountInfo.saveThirdLogin(AccountInfo.THIRDTYPE.SINA_WEIBO.toString(), weiboId, weiboName);
                    // Message 14 reaches handler, which dismisses the progress dialog and shows
                    // the fetching-info toast on the handler's thread.
                    Message msg = new Message();
                    msg.what = 14;
                    handler.sendMessage(msg);
                    ThirdPartyLoginRequest thirdpartyloginreq = new ThirdPartyLoginRequest(50003, PullNewActivity.this, AppConfig.getChannel());
                    thirdpartyloginreq.setParams(json.getString("id"), weiboName, json.getString("profile_image_url"), null, 2);
                    httpManager.addRequest(thirdpartyloginreq);

                    // Set after the login request is queued; loginType "WEIBO" makes loginSuccess
                    // clear the stored name and password.
                    loginUsername = weiboName;
                    thirdImage = image_url;
                    thirdOpenId = weiboId;
                    loginType = "WEIBO";     // 微博登陆
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
            }
        });
    }

    /**
     * Acts only on SELECT_REGISTER and INPUT_PHONE; other steps leave the layout unchanged.
     * Registering hides the login switch and shows the auto-create link, logging in does the
     * reverse and resets the switch label to account login.
     */
    private void updateLoginLayout() {
        switch (loginStep) {
            case SELECT_REGISTER:
                accountModule.setVisibility(View.VISIBLE);
                slideInFromRight(accountModule);
                slideOutToLeft(selectModule);
                selectModule.setVisibility(View.GONE);
                submitButton.setText("创建账号");
                phoneMsgContent.setVisibility(View.VISIBLE);
                accountLoginContent.setVisibility(View.GONE);

                loginSwitch.setVisibility(View.GONE);
                ignoreCreateText.setVisibility(View.VISIBLE);
                thirdLoginContainer.setVisibility(View.GONE);
                quitButton.setVisibility(View.GONE);
                loginContent.setVisibility(View.VISIBLE);
                break;
            case INPUT_PHONE:
                accountModule.setVisibility(View.VISIBLE);
                thirdLoginContainer.setVisibility(View.GONE);
                quitButton.setVisibility(View.GONE);
                loginContent.setVisibility(View.VISIBLE);
                slideInFromRight(accountModule);
                slideOutToLeft(selectModule);
                selectModule.setVisibility(View.GONE);
                phoneMsgContent.setVisibility(View.VISIBLE);
                accountLoginContent.setVisibility(View.GONE);
                submitButton.setText("登录账号");

                loginSwitch.setVisibility(View.VISIBLE);
                ignoreCreateText.setVisibility(View.GONE);

                tvSwitchLogin.setText(R.string.tip_account_login);

                break;
            default:
                break;
        }
    }

    /**
     * Type 1 is an auto-created account and keeps the bind-phone button; 2 is a new registration;
     * 3 a login, titled with the inviter's name; 4 a login started on the register step. Any other
     * value leaves the title and button as they were. Setting INPUT_VERIFY_CODE makes a later
     * onJSClick request code type 6.
     */
    private void showSuccessPage(int type) {
        loginStep = INPUT_VERIFY_CODE;
        relationModule.setVisibility(View.VISIBLE);
        slideInFromRight(relationModule);
        slideOutToLeft(accountModule);
        accountModule.setVisibility(View.GONE);
        myImage = UserManager.getInstance().getImage();
        switch (type) {
            case 1:
                tipTitle.setText(R.string.tip_auto_account);
                bindPhoneButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                tipTitle.setText(R.string.tip_account_success);
                bindPhoneButton.setVisibility(View.GONE);
                break;
            case 3:

                String allTitle = getString(R.string.tip_u_invite, inviterNameValue);
                bindPhoneButton.setVisibility(View.GONE);
                SpannableString ss = new SpannableString(allTitle);
                // Same offsets as in onCreate: a 3-character name colours indices 4 to 9, end
                // exclusive.
                ss.setSpan(new ForegroundColorSpan(PullNewManager.tabTextColor), 4, 6 + inviterNameValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tipTitle.setText(ss);
                break;
            case 4:
                tipTitle.setText(R.string.tip_system_check_account);
                bindPhoneButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        ImageLoader.getInstance().displayImage(inviterImage, inviterPhoto, com.veldania.priritor.activity.SplashActivity.options);
        ImageLoader.getInstance().displayImage(myImage, myPhoto, com.veldania.priritor.activity.SplashActivity.options);
        // The group logo and divider show only for group invites, matching onCreate.
        if (inviteInfo.getShequn_invite() == 1) {
            splitLine.setVisibility(View.VISIBLE);
            socialPhoto.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(inviteLogo, socialPhoto, com.veldania.priritor.activity.SplashActivity.options);
        } else {
            splitLine.setVisibility(View.GONE);
            socialPhoto.setVisibility(View.GONE);
        }

        gotoAppButton.setText(getString(R.string.tip_goto_social, getString(R.string.app_name)));

    }

    /**
     * Slides the view in from one screen width to the left over 300 ms; the animation does not
     * change visibility or layout, so callers set visibility themselves.
     */
    private static void slideInFromLeft(View view) {
        int screenWidth = ActivityUtils.getScreenWidth();// 获取屏幕宽度
        TranslateAnimation animation = new TranslateAnimation(-screenWidth, 0, 0, 0);
        animation.setDuration(300);// 设置动画持续时间
        view.startAnimation(animation);
    }

    /**
     * Moves the view one screen width to the right over 300 ms; callers also set it GONE, usually
     * on the line before or after.
     */
    private static void slideOutToRight(View view) {
        int screenWidth = ActivityUtils.getScreenWidth();// 获取屏幕宽度
        TranslateAnimation animation = new TranslateAnimation(0, screenWidth, 0, 0);
        animation.setDuration(300);// 设置动画持续时间
        view.startAnimation(animation);
    }

    /**
     * Moves the view one screen width to the left over 300 ms, used when moving forward to the
     * next page.
     */
    private static void slideOutToLeft(View view) {
        int screenWidth = ActivityUtils.getScreenWidth();// 获取屏幕宽度
        TranslateAnimation animation = new TranslateAnimation(0, -screenWidth, 0, 0);
        animation.setDuration(300);// 设置动画持续时间
        view.startAnimation(animation);
    }

    /**
     * Brings the view in from one screen width to the right over 300 ms, the counterpart of
     * slideOutToLeft.
     */
    private static void slideInFromRight(View view) {
        int screenWidth = ActivityUtils.getScreenWidth();// 获取屏幕宽度
        TranslateAnimation animation = new TranslateAnimation(screenWidth, 0, 0, 0);
        animation.setDuration(300);// 设置动画持续时间
        view.startAnimation(animation);
    }

    /**
     * Starts 700 pixels below the final position regardless of screen size and rises over 500 ms.
     */
    private static void slideUpFromBottom(View view) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 700, 0);
        animation.setDuration(500);// 设置动画持续时间
        view.startAnimation(animation);
    }

    /**
     * peekDecorView returns null before the window's decor exists, in which case there is no
     * window token and nothing is hidden.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(wechatReceiver);
        if (null != webView) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onJSClick(JSClick jsObj) {
        final String status = jsObj.getStatus();
        if (status.equals("0")) {
            // 验证失败
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webContainer.setVisibility(View.GONE);
                    webView.setVisibility(View.GONE);
                    viewHold.setVisibility(View.VISIBLE);
                    webView.reload();
                    ToastUtil.show(PullNewActivity.this, "验证失败,请重新获取验证码^_^");
                }
            });
        } else if (status.equals("1")) {
            // 验证通过,拿到返回值发送验证码
            csessionId = jsObj.getCsessionid();
            ncToken = jsObj.getNc_token();
            sig = jsObj.getSig();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showtimeCount();
                    verifyCodeEdit.setHint("请输入验证码");
                    verifyCodeEdit.setText("");
                    // Code type is 1 on the register step, 4 on the bind-phone step and 6 on any
                    // other step. Only the request used outside the priritor build sends the slider
                    // tokens.
                    int type = 4;
                    RequestManager.getInstance();
                    if (!RequestManager.isNetworkAvailable(PullNewActivity.this)) {
                        ToastUtil.show(PullNewActivity.this, getString(R.string.user_login_networkerror));
                    } else {
                        // Cleared so the error reply for this send decides again whether the
                        // number is taken.
                        phoneRegistered = false;
                        ToastUtil.show(PullNewActivity.this, getString(R.string.phonecode_sending));
                        if (loginStep == SELECT_REGISTER) {
                            type = 1;
                        } else if (loginStep != INPUT_PASSWORD) {
                            type = 6;
                        }
                        if (AppConfig.isPriritorApp()) {
                            SendCodeRequest req = new SendCodeRequest(50004, PullNewActivity.this);
                            req.setParams(phone, type);
                            httpManager.addRequest(req);
                        } else {
                            SendCodeWithTokenRequest req = new SendCodeWithTokenRequest(50004, PullNewActivity.this);

                            req.setParams(phone, type, csessionId, ncToken, sig);
                            httpManager.addRequest(req);
                        }
                    }
                    // Whether or not the code was sent, the slider hides and reloads so the next
                    // request needs a fresh check.
                    webContainer.setVisibility(View.GONE);
                    webView.setVisibility(View.GONE);
                    viewHold.setVisibility(View.VISIBLE);
                    webView.reload();
                }
            });

        }
    }

    /**
     * 发送验证码是倒数时间倒计时
     */

    public void showtimeCount() {
        if (null == countdownTimer) {
            countdownTimer = new CountDownHelper(60001L, 1000L, verifyCodeButton, R.string.new_login_verify_code_time, 0);
            countdownTimer.setBackgrounds(R.drawable.shape_btn_bg_create_ac, R.drawable.button_shape_gray);
        }
        countdownTimer.start();

    }

    @Override
    protected void onStop() {
        super.onStop();
        hideKeyboard();
    }

    /**
     * Object exposed as "priritor"; having no members, it gives the page no callable methods.
     */
    private final class PriritorJsInterface {

    }

    /**
     * File chooser hooks open nothing; onShowFileChooser returns true, which marks the request as
     * handled by this client.
     */
    private class SkipWebChromeClient extends WebChromeClient {

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {

        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {

        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {

            super.onProgressChanged(view, progress);
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
        }

    }

    /**
     * Sends listed app schemes (weixin, alipays, mailto, tel, dianping, tmast and geo) to an
     * external activity; any other URL loads in the same WebView. An exception while launching
     * returns true, so that URL is dropped.
     */
    private final class UrlLoadingWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
            try {
                if (url.startsWith("weixin://") || url.startsWith("alipays://")
                        || url.startsWith("mailto://") || url.startsWith("tel://")
                        || url.startsWith("dianping://") || url.startsWith("tmast://")
                        || url.startsWith("geo:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                return true;
            }
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap facIcon) {
            super.onPageStarted(view, url, facIcon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        /**
         * Cancels the load on any certificate error, so the slider page must come with a valid
         * certificate to appear.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

    }

    /**
     * Rejects a whole inserted chunk when any character in it is in the set of ASCII and
     * full-width punctuation and spaces: returning "" drops the input, null keeps it. setFilters
     * replaces every earlier filter on the field.
     */
    public static void setEditTextInhibitInputSpeChat(EditText editText) {
        // 创建过滤特殊字符的过滤器
        InputFilter noSpeChatFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String speChat = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f  ]";
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.find())
                    return "";
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{noSpeChatFilter});
    }

    /**
     * Fills the field with etvalue only when it equals the decrypted preference stored under key
     * flag, and places the cursor at its end; otherwise clears the field. etvalue must be
     * non-null.
     */
    public void echoEdittext(EditText edittext, String etvalue, final String flag) {
        String temp2 = CipherUtil.decrypt(PreferenceUtil.getInstance().getString(flag, ""));
        if (etvalue.equals(temp2)) {
            edittext.setText(etvalue);
            edittext.setSelection(etvalue.length());

        } else {
            edittext.setText("");
        }
    }

    int retryCount;

    /**
     * 请求成功后的回调
     *
     * @param request
     */
    @Override
    public void onHttpResponse(HttpRequest request) {
        super.onHttpResponse(request);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        int id = request.getRequestId();
        com.veldania.priritor.net.HttpResponse response = (com.veldania.priritor.net.HttpResponse) request.getResponse();
        switch (id) {
            // Reply to the UserInfoRequest that loginSuccess and registerSuccess queue; a head
            // code of "1" sets the request manager's status to "1".
            case 10001:
                if (((com.veldania.priritor.net.HttpResponse) request.getResponse()).getHead().get("code").getAsString().equals("1")) {
                    RequestManager.getInstance().setStatus("1");
                    Log.i("life", "yyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyy");
                }

                break;
            // Shared by code, password, refresh-token and third-party logins; after loginSuccess a
            // register-step login shows page 4 and any other shows page 3, then the inviter is
            // joined.
            case 50003:
                // The app's own third-party account without a phone binds one before logging in.
                if ("PRIRITOR".equals(loginType) && !response.getBody().has("mobile")) {
                    startActivity(new Intent(this, BusinessAddMobileActivity.class).putExtra("USER", new Gson().fromJson(response.getBody(), User.class)));
                    break;
                }
                phoneRegistered = false;
                loginSuccess(response);
                if (loginStep == SELECT_REGISTER) {
                    showSuccessPage(4);
                } else {
                    showSuccessPage(3);
                }
                joinInviteGroups();
                break;
            // Code sent; 50017 gets the same toast.
            case 50004:
            case 50017:
                progressDialog.dismiss();
                ToastUtil.show(PullNewActivity.this, getString(R.string.phonecode_receive));
                break;
            case 50005:
                com.veldania.priritor.net.HttpResponse phoneReg = (com.veldania.priritor.net.HttpResponse) request.getResponse();
                // In superlink builds the encrypted name is stored and a 50022 request follows,
                // whose reply goes to loginSuccess without showSuccessPage or joinInviteGroups.
                if (AppConfig.isSuperLink()) {
                    PreferenceUtil.getInstance().put("ydy_trade_username", CipherUtil.encrypt(loginUsername));
                    SuperLinkUserInfoRequest superreg = new SuperLinkUserInfoRequest(50022, this);
                    try {
                        superreg.addName(loginUsername);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    httpManager.addRequest(superreg);
                    return;
                }
                registerSuccess(phoneReg);
                showSuccessPage(2);
                joinInviteGroups();
                break;
            case 50022:
                loginSuccess((com.veldania.priritor.net.HttpResponse) request.getResponse());
                break;
            // isSetPwd "0" logs in with the stored refresh token and openid unless NetworkUtil
            // reports blocked; any other value logs in with name and password. Both use id 50003,
            // so the reply lands in the login case above.
            case 51005:
                com.veldania.priritor.net.HttpResponse password = (com.veldania.priritor.net.HttpResponse) request.getResponse();
                JsonObject json = password.getBody();
                String isSetPwd = json.get("isSetPwd").getAsString();
                if (isSetPwd.equals("0")) {
                    setPwdState = 0;
                    if (!NetworkUtil.isBlocked()) {
                        ToastUtil.show(this, getString(R.string.loginActivity_pd_message));
                        LaxinLoginRequest lreq = new LaxinLoginRequest(50003, this);
                        lreq.setParams(laxinRefreshToken, laxinOpenId);
                        RequestManager.getInstance().addRequest(lreq);
                    }
                } else {
                    setPwdState = 1;
                    ToastUtil.show(this, getString(R.string.loginActivity_pd_message));

                    LoginRequest lreq = new LoginRequest(50003, this, AppConfig.getChannel());
                    lreq.setParams(loginUsername, loginPassword, "");
                    httpManager.addRequest(lreq);
                }

                break;
            // Account created automatically: the user is stored, the first and last set-password
            // prompt times are both set to now, an IM login (42002) is sent with the manager as
            // listener, and page 1 shows with the bind-phone button. Any exception is swallowed
            // and leaves the screen as it was.
            case 51001:
                try {
                    com.veldania.priritor.net.HttpResponse rg = (com.veldania.priritor.net.HttpResponse) request.getResponse();

                    final JsonObject userInfo = rg.getBody();
                    final User user = new Gson().fromJson(userInfo.toString(), User.class);
                    PullNewManager.getInstance(this).loginSuccess(user);
                    PullNewManager.getInstance(this);
                    long closeTime = System.currentTimeMillis();
                    PreferenceUtil.getInstance().put("action_show_set_password_phone_first_time", closeTime);
                    PreferenceUtil.getInstance().put("action_show_set_password_phone_last_time", closeTime);

                    PullNewManager manager = PullNewManager.getInstance(this);
                    ImLoginRequest imLoginRequest = new ImLoginRequest(42002, manager);
                    imLoginRequest.addUserId();
                    RequestManager.getInstance().addRequest(imLoginRequest);

                    showSuccessPage(1);
                    joinInviteGroups();
                    Log.d("priritor3.5", "账户创建成功");

                } catch (Exception e) {

                }

                break;
            // Group line shows when the invite is a group invite and had_org is non-zero;
            // had_friend 1 uses tip_friend_info2 with offsets 3 and 5, and 2 uses tip_friend_info
            // with offsets 2 and 4, so a 3-character name colours 2 to 7.
            case 51002:

                try {
                    JsonObject addFriendResult = response.getBody();
                    AddFriendInfo addFriendInfo = new Gson().fromJson(addFriendResult, AddFriendInfo.class);
                    Log.d("priritor3.5", "添加社群或朋友成功:" + addFriendResult.toString());
                    PullNewManager.getInstance(this).saveFriendInfo(addFriendInfo);
                    if (inviteInfo.getShequn_invite() == 1) {
                        if (addFriendInfo.getHad_org() != 0) {
                            socialInfoLayout.setVisibility(View.VISIBLE);
                            String social = getString(R.string.tip_social_info, orgNameValue);
                            SpannableString ss3 = new SpannableString(social);
                            ss3.setSpan(new ForegroundColorSpan(PullNewManager.tabTextColor), 4, 6 + orgNameValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            inviteSocialInfo.setText(ss3);
                        }
                    } else {
                        socialInfoLayout.setVisibility(View.GONE);
                    }
                    if (addFriendInfo.getHad_friend() != 0) {
                        SpannableString ss2 = null;
                        if (addFriendInfo.getHad_friend() == 1) {
                            String friendInfo = getString(R.string.tip_friend_info2, inviterNameValue);
                            ss2 = new SpannableString(friendInfo);
                            ss2.setSpan(new ForegroundColorSpan(PullNewManager.tabTextColor), 3, 5 + inviterNameValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        } else if (addFriendInfo.getHad_friend() == 2) {
                            String friendInfo = getString(R.string.tip_friend_info, inviterNameValue);
                            ss2 = new SpannableString(friendInfo);
                            ss2.setSpan(new ForegroundColorSpan(PullNewManager.tabTextColor), 2, 4 + inviterNameValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        inviteFriendInfo.setText(ss2);
                        friendInfoLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {

                }

                break;
            // Stored in silenceOfficial for the 51007 replies; when is_join is 1 each alias in
            // join_org gets a joinBusiness call with isPay "1" and year "0".
            case 51006:
                silenceOfficial = (BusinessAddSilenceOfficial) new Gson().fromJson(((com.veldania.priritor.net.HttpResponse) request.getResponse()).getBody(),
                        new TypeToken<BusinessAddSilenceOfficial>() {
                        }.getType());

                if (silenceOfficial.getIs_join() == 1 && null != silenceOfficial.getJoin_org()
                        && silenceOfficial.getJoin_org().size() > 0) {
                    for (String org_alias : silenceOfficial.getJoin_org()) {
                        joinBusiness("1", "0", org_alias);
                    }
                }
                break;
            // Opens the community screen only when this join's alias equals open_org and is_open
            // is 1; a reply with no stored silenceOfficial is ignored.
            case 51007:
                com.veldania.priritor.net.HttpResponse response1 = (com.veldania.priritor.net.HttpResponse) request.getResponse();
                BusinessVipJoinBean businessbean = (BusinessVipJoinBean) new Gson().fromJson(response1.getBody(), new TypeToken<BusinessVipJoinBean>() {
                }.getType());

                if (null != silenceOfficial && !TextUtils.isEmpty(silenceOfficial.getOpen_org()) && silenceOfficial.getOpen_org().equals(businessbean.getOrg_alias())) {
                    if (silenceOfficial.getIs_open() == 1)
                        BusinessCommunityActivity.invoke(context, "", businessbean.getOrg_logo(), businessbean.getOrg_name(),
                                silenceOfficial.getOpen_org(), businessbean.getCoin_name(), businessbean.getCoin_num(),
                                businessbean.getJoin_type());
                }
                break;

            case 221010:
                progressDialog.dismiss();
                ToastUtil.show(PullNewActivity.this, getString(R.string.phonecode_receive));
                break;
            // Code 600 shows the body's msg and keeps the screen; any other code closes it and
            // joins the silence community.
            case 51008:
                if (response.getCode() == 600) {
                    ToastUtil.show(this, response.getBody().get("msg").getAsString());

                } else {
                    finish();
                    PullNewManager.getInstance(this).joinSilenceCommunity();
                }
                break;
            // Clears the stored mall order value.
            case 250009:
                PreferenceUtil.getInstance();
                PreferenceUtil.getInstance().put("YDYPT_MALL_ORDER", "");
                break;
            default:
                // Equivalent to id == 668, which triggers a social bind with id 669; a 669 reply
                // lands here and triggers nothing more, so the chain stops after one step.
                if (id != 669 && id == 668) {
                    socialBinder.bind(669, UserManager.getInstance().getToken(), this);
                }
                break;
        }
    }

    /**
     * 请求失败后的回调
     *
     * @param request
     */
    @Override
    public void onHttpError(HttpRequest request) {
        super.onHttpError(request);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        ResponseError error = request.getError();
        com.veldania.priritor.net.HttpResponse resp = error.getResponse();
        if (resp == null) {
            ToastUtil.show(this, "服务器访问超时");
            return;
        }
        int code = error.getCode();
        switch (request.getRequestId()) {
            // On the code-login step the not-found message is shown as is, codes 604 and 10001 are
            // silent, and other failures reset the slider, cancel the countdown and re-enable the
            // button, with a toast unless the code is 700.
            case 50004:
                if (loginStep == INPUT_PHONE) {
                    if (code == 600 && "该手机号不存在".equals(resp.getMessage())) {
                        ToastUtil.show(this, resp.getMessage());
                        break;
                    }
                    if (code == 604 || code == 10001) {
                        break;
                    }
                    try {
                        webContainer.setVisibility(View.GONE);
                        webView.setVisibility(View.GONE);
                        viewHold.setVisibility(View.VISIBLE);
                        if (countdownTimer != null) {
                            countdownTimer.cancel();
                        }
                        verifyCodeButton.setEnabled(true);
                        verifyCodeButton.setText(R.string.new_login_verify_code_time);
                        verifyCodeButton.setBackgroundResource(R.drawable.shape_btn_bg_create_ac);
                        webView.reload();
                        if (code != 700) {
                            ToastUtil.show(this, resp.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // On the register step an already-registered message marks the number as taken and
                // resends a type-6 login code, plain in the priritor build and with the last
                // slider tokens otherwise; code-send errors on other steps are not shown.
                if (loginStep == SELECT_REGISTER) {
                    String msg = resp.getMessage();
                    if (code == 600 && msg != null && msg.contains("该手机号已注册")) {
                        phoneRegistered = true;
                        if (AppConfig.isPriritorApp()) {
                            SendCodeRequest sendCodeReq = new SendCodeRequest(50004, this);
                            sendCodeReq.setParams(phoneEdit.getText().toString(), 6);
                            httpManager.addRequest(sendCodeReq);
                            break;
                        }
                        SendCodeWithTokenRequest tokenCodeReq = new SendCodeWithTokenRequest(50004, this);
                        tokenCodeReq.setParams(phoneEdit.getText().toString(), 6, csessionId, ncToken, sig);
                        httpManager.addRequest(tokenCodeReq);
                        break;
                    }
                    // Server errors show their own message and other errors a generic one, code
                    // 700 staying silent in both; the slider then resets for another try.
                    if (error.getType() == ResponseError.TYPE_SERVER) {
                        resp = error.getResponse();
                        if (code != 700) {
                            ToastUtil.show(this, resp.getMessage());
                        }
                    } else if (code != 700) {
                        ToastUtil.show(this, getString(R.string.phonecode_senderror));
                    }
                    webContainer.setVisibility(View.GONE);
                    webView.setVisibility(View.GONE);
                    viewHold.setVisibility(View.VISIBLE);
                    webView.reload();
                }
                break;
            // Auto-create failed: action_laxin_status is set to false, and when the allowVisit
            // resource is "0" the login screen opens and this screen closes.
            case 51001:
                PullNewManager.getInstance(this);
                PreferenceUtil.getInstance().put("action_laxin_status", false);
                Log.d("priritor3.5", "创建账户失败:");
                String allowVisit = context.getResources().getString(R.string.allowVisit);
                if (TextUtils.equals("0", allowVisit)) {
                    LoginNavigator.startLogin(context, true);
                    finish();
                }
                break;
            // Codes 604, 10001 and 700 are silent; otherwise the head's desc is shown, a missing
            // field being caught.
            case 51005:
                if (code == 604 || code == 10001 || code == 700) {
                    break;
                }
                try {
                    ToastUtil.show(this, resp.getHead().get("desc").getAsString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 51008:
                if (code != 700) {
                    try {
                        ToastUtil.show(this, resp.getBody().get("msg").getAsString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // For ids other than 50022 and 50003, a server error reporting an unknown number sends
            // a type-1 register code and one reporting an existing number marks it taken and sends
            // a type-6 code, both without slider tokens; 604, 10001 and 700 are silent and
            // non-server errors show nothing. 50022 and 50003 show the message unless the code is
            // 700.
            default:
                try {
                    if (request.getRequestId() != 50022 && request.getRequestId() != 50003) {
                        if (error.getType() == ResponseError.TYPE_SERVER) {
                            resp = error.getResponse();
                            code = error.getCode();
                            if (code == 600 && "该手机号不存在".equals(resp.getMessage())) {
                                SendCodeRequest sendCodeReq = new SendCodeRequest(50004, this);
                                sendCodeReq.setParams(phoneEdit.getText().toString(), 1);
                                httpManager.addRequest(sendCodeReq);
                                break;
                            }
                            if (code == 600 && "该手机号已经存在".equals(resp.getMessage())) {
                                phoneRegistered = true;
                                SendCodeRequest sendCodeReq = new SendCodeRequest(50004, this);
                                sendCodeReq.setParams(phoneEdit.getText().toString(), 6);
                                httpManager.addRequest(sendCodeReq);
                                break;
                            }
                            if (code == 604 || code == 10001 || code == 700) {
                                break;
                            }
                            try {
                                ToastUtil.show(this, resp.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    }
                    resp = error.getResponse();
                    if (code != 700) {
                        ToastUtil.show(this, resp.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Written by the 51006 reply and read by each 51007 reply; null until the first 51006 reply.
     */
    private BusinessAddSilenceOfficial silenceOfficial;

    private GiveDrinkDialog giveDrinkDialog;

    /**
     * Parses the new user, stores ids and tokens, clears the invite-kick records and saves
     * credentials according to loginType, then sets the user type to "1", stores the user,
     * broadcasts TYPE 40, binds social accounts and adds a launcher shortcut; guide data and a
     * UserInfoRequest (10001) follow.
     */
    public void registerSuccess(com.veldania.priritor.net.HttpResponse request) {
        final User registerUser = new Gson().fromJson(request.getBody(), User.class);
        PreferenceUtil.getInstance().put("openid", registerUser.getOpenid());
        PreferenceUtil.getInstance().put("refreshToken", registerUser.getRefreshToken());
        progressDialog.dismiss();
        if (null != registerUser) {
            user = registerUser;
            PreferenceUtil.getInstance().put("super_star_id", user.getInviterType());
            PreferenceUtil.getInstance().put("CenterUserId", user.getCenterUserId());
            PreferenceUtil.getInstance().put("openid", user.getOpenid());
            PreferenceUtil.getInstance().put("refreshToken", user.getRefreshToken());
            PreferenceUtil.getInstance();
            // 登录成功清空特邀记录
            PreferenceUtil.getInstance().put("taskcenter_kickuser_token", "");
            PreferenceUtil.getInstance();
            PreferenceUtil.getInstance().put("taskcenter_kickuser_msg", "");
            if ("".equals(loginType)) {
                PreferenceUtil.getInstance().put("ydy_trade_username", CipherUtil.encrypt(loginUsername));
                PreferenceUtil.getInstance().put("ydy_trade_password", CipherUtil.encrypt(loginPassword));
                PreferenceUtil.getInstance().put("first_msg_login_flag", false);
            } else if ("1".equals(loginType)) {
                PreferenceUtil.getInstance().put("ydy_trade_phone_num", CipherUtil.encrypt(phone));
                PreferenceUtil.getInstance().put("ydy_trade_password", "");
                PreferenceUtil.getInstance().put("first_msg_login_flag", true);
            } else {
                PreferenceUtil.getInstance().put("ydy_trade_username", "");
                PreferenceUtil.getInstance().put("ydy_trade_password", "");
                PreferenceUtil.getInstance().put("first_msg_login_flag", false);
            }
            registerUser.userType_$eq("1");

            // 将用户信息存入单例中
            UserManager.getInstance().setUser(registerUser);
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
            new ChatMoreMenu(this).update();
            PreferenceUtil.getInstance().put("registerSuccess", true);

            // 发送广播
            Intent refreshIntent = new Intent("com.tuita.sdk.action.priritor");
            refreshIntent.putExtra("TYPE", 40);
            sendBroadcast(refreshIntent);

            // A positive giveDrink count opens GiveDrinkDialog; the banhao phone is stored only
            // when no dialog is shown.
            if (registerUser.getGiveDrink() > 0) {
                giveDrinkDialog = new GiveDrinkDialog(this, user);
                giveDrinkDialog.display(150);
                // Consumes every key, so Back cannot dismiss the dialog.
                giveDrinkDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                });
            } else if (AppConfig.isBanhao()) {
                PreferenceUtil.getInstance();
                PreferenceUtil.getInstance().put("banhao_user_phone", phone);
            }

            // Bind request 111 with a listener that ignores both outcomes.
            new SocialBindRequester(PullNewActivity.this).bind(111, UserManager.getInstance().getToken(), new HttpResponseListener() {

                @Override
                public void onHttpResponse(HttpRequest request) {

                }

                @Override
                public void onHttpError(HttpRequest request) {

                }
            });
            LauncherShortcutHelper.add(PullNewActivity.this, "手机");

            LauncherShortcutHelper.refresh(PullNewActivity.this);

            if (AppConfig.isYuntong()) {
                Intent yuntongIntent = new Intent("action_flush_yuntong_home_data");
                sendBroadcast(yuntongIntent);
            }
        }

        // Expects guide_isforced and guide_msg in the head whenever guide_url is present, and
        // saves all three for the task center.
        if (StringUtils.isNotEmpty(request.getHead().get("guide_url"))) {
            TaskCenterInfo taskCenterInfo = new TaskCenterInfo();
            taskCenterInfo.setGuide_isforced(request.getHead().get("guide_isforced").getAsString());
            taskCenterInfo.setGuide_url(request.getHead().get("guide_url").getAsString());
            taskCenterInfo.setGuide_msg(request.getHead().get("guide_msg").getAsString());
            TaskCenterGuideStore.save(taskCenterInfo);
        }
        RequestManager.getInstance().updateUser(registerUser);

        UserInfoRequest loginreq = new UserInfoRequest(10001, this);
        loginreq.prepare();
        RequestManager.getInstance().addRequest(loginreq);

    }

    /**
     * Parses the user from the body, clears invite-kick records, stores ids and tokens, saves the
     * laxin pair when setPwdState is 0, then sets the user and signs it in to the mall,
     * social-bind, live and plugin services before storing credentials and guide data, asking for
     * user info and broadcasting a home refresh.
     */
    public void loginSuccess(com.veldania.priritor.net.HttpResponse request) {
        user = new Gson().fromJson(request.getBody(), User.class);
        PreferenceUtil.getInstance();
        PreferenceUtil.getInstance().put("taskcenter_kickuser_token", "");
        PreferenceUtil.getInstance();
        PreferenceUtil.getInstance().put("taskcenter_kickuser_msg", "");
        user.userType_$eq("1");
        PreferenceUtil.getInstance().put("super_star_id", user.getInviterType());
        PreferenceUtil.getInstance().put("CenterUserId", user.getCenterUserId());
        PreferenceUtil.getInstance().put("openid", user.getOpenid());
        PreferenceUtil.getInstance().put("refreshToken", user.getRefreshToken());
        if (setPwdState == 0) {
            PreferenceUtil.getInstance().put("laxinRefreshToken", user.getRefreshToken());
            PreferenceUtil.getInstance().put("laxinOpenId", user.getOpenid());
            setPwdState = 1;
        }
        Log.i("Tuita", "loginSuccess:" + user);
        // 将用户信息存入单例中
        UserManager.getInstance().setUser(user);
        PreferenceUtil.getInstance().put("user_update", true);
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        MallSdk.getInstance().mallLoginSuccess(user, loginPassword);

        // Clears Weibo cookies and the QQ session once the app login has succeeded.
        logoutSns();

        socialBinder.bind(111, user.token(), this);

        // Hands id, nickname, sex and picture to InKeSdkPluginAPI.login, then initializes
        // LiveHelper and logs in there with the same values.
        UserInfo u = new UserInfo();
        u.uId = user.userId() + "";
        u.nickname = user.name();
        u.sex = user.getSex();
        u.portrait = user.image();
        InKeSdkPluginAPI.login(u);
        LiveHelper.getInstance();
        LiveHelper.init(this);
        LiveHelper.getInstance();
        LiveHelper.login(user.userId() + "", user.name(), user.image());

        MySelfInfo.getInstance().setId(user.userId() + "");

        if (StringUtils.isNotEmpty(request.getHead().get("activityUrl"))) {
            String activityUrl = request.getHead().get("activityUrl").getAsString();
            AppNavigator.openWebPage(this, activityUrl, "interactWeb", null);
        }

        // Long.parseLong requires the stored user id to be numeric; otherwise
        // NumberFormatException is thrown here and the remaining steps are skipped.
        CacheManager.getInstance().put(Long.parseLong(UserManager.getInstance().getUserId()), "community_last_refresh_time", "1");

        // Same credential rule as registerSuccess, keyed on loginType.
        if ("".equals(loginType)) {
            PreferenceUtil.getInstance().put("ydy_trade_username", CipherUtil.encrypt(loginUsername));
            PreferenceUtil.getInstance().put("ydy_trade_password", CipherUtil.encrypt(loginPassword));
            PreferenceUtil.getInstance().put("first_msg_login_flag", false);
        } else if ("1".equals(loginType)) {
            PreferenceUtil.getInstance().put("ydy_trade_phone_num", CipherUtil.encrypt(phone));
            PreferenceUtil.getInstance().put("ydy_trade_password", "");
            PreferenceUtil.getInstance().put("first_msg_login_flag", true);
        } else {
            PreferenceUtil.getInstance().put("ydy_trade_username", "");
            PreferenceUtil.getInstance().put("ydy_trade_password", "");
            PreferenceUtil.getInstance().put("first_msg_login_flag", false);
        }

        if (StringUtils.isNotEmpty(request.getHead().get("guide_url"))) {
            TaskCenterInfo taskCenterInfo = new TaskCenterInfo();
            taskCenterInfo.setGuide_isforced(request.getHead().get("guide_isforced").getAsString());
            taskCenterInfo.setGuide_url(request.getHead().get("guide_url").getAsString());
            taskCenterInfo.setGuide_msg(request.getHead().get("guide_msg").getAsString());
            TaskCenterGuideStore.save(taskCenterInfo);

        }

        // Stores "userId,value"; a user id of 1001 with cpmRecommend "x" gives "1001,x".
        if (StringUtils.isNotEmpty(request.getHead().get("cpmRecommend"))) {
            PreferenceUtil.getInstance();
            PreferenceUtil.getInstance().put("KEY_SHOW_ADMIN_SPECIAL", user.userId() + "," + request.getHead().get("cpmRecommend").getAsString());
        }

        UserInfoRequest loginreq = new UserInfoRequest(10001, this);
        loginreq.prepare();
        RequestManager.getInstance().addRequest(loginreq);

        // Tells listeners on "com.updatehomeWebview" to refresh after login; yuntong builds also
        // get their home-data broadcast.
        Intent homeintent = new Intent("com.updatehomeWebview");
        sendBroadcast(homeintent);
        if (AppConfig.isYuntong()) {
            Intent yuntongIntent = new Intent("action_flush_yuntong_home_data");
            sendBroadcast(yuntongIntent);
        }
    }

    /**
     * 第三方绑定
     */
    String thirdImage;
    /**
     * Set alongside thirdImage by the Weibo and hangye login paths.
     */
    String thirdOpenId;

    /**
     * Ends Weibo and QQ sessions before a new Weibo authorization and after each successful login.
     */
    public void logoutSns() {
        logoutSina();
        if (qqShareHelper != null) {
            qqShareHelper.logout();
        }
    }

    // 删除新浪微博的cookie
    public void logoutSina() {
        // 清除登录，退出新浪微博
        CookieSyncManager.createInstance(this);
        // CookieSyncManager.createInstance must run before getInstance; removeAllCookie then
        // clears every WebView cookie in the app, the slider page's included.
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeAllCookie();
    }

    /**
     * Handles the "com.veldania.login.wxlogin" broadcast: takes the serializable "weiXinUserInfo"
     * extra and logs in with its unionid, nickname and picture as type 6 with id 50003.
     */
    private final class WechatLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                loginType = "WChat";
                Bundle bundle = intent.getExtras();
                ToastUtil.show(context, getString(R.string.loginActivity_pd_message));
                WeiXinUserInfo userInfo = (WeiXinUserInfo) bundle.getSerializable("weiXinUserInfo");
                ThirdPartyLoginRequest thirdpartyloginreq = new ThirdPartyLoginRequest(50003, PullNewActivity.this, AppConfig.getChannel());
                thirdpartyloginreq.setParams(userInfo.getUnionid(), userInfo.getNickname(), userInfo.getHeadimgurl(), null, 6);
                httpManager.addRequest(thirdpartyloginreq);
            }
        }
    }

    /**
     * Queues a 51007 join for the alias with the current user id; the reply is checked against
     * silenceOfficial to decide whether to open the community screen.
     */
    public void joinBusiness(String isPay, String year, String org_alias) {
        JoinBusinessRequest join_request = new JoinBusinessRequest(51007, this);
        join_request.setParams(org_alias, UserManager.getInstance().getUserId(), isPay, year);
        RequestManager.getInstance().addRequest(join_request);
    }

    /**
     * Acts only when ExitPolicy is not restricted and the result has requestCode 76 and resultCode
     * 24; then it logs in as type 4 with uid, nick, logo and syuid, sets loginType
     * "HANGYEZHONGGUO" and marks ISTHIRDTYPE true.
     */
    public void loginHangye(int requestCode, int resultCode, Intent data) {
        if (ExitPolicy.isRestricted()) {
            return;
        }
        if (resultCode != 24 || requestCode != 76) {
            return;
        }
        if (null != data) {

            String uid = data.getStringExtra("uid");
            String nick = data.getStringExtra("nick");
            String logo = data.getStringExtra("logo");
            String syuid = data.getStringExtra("syuid");
            data.getStringExtra("type");

            ThirdPartyLoginRequest loginreq = new ThirdPartyLoginRequest(50003, this, AppConfig.getChannel());
            loginreq.setParams(uid, nick, logo, syuid, 4);
            httpManager.addRequest(loginreq);

            loginUsername = nick;
            thirdImage = logo;
            thirdOpenId = syuid;
            loginType = "HANGYEZHONGGUO";

            PreferenceUtil.getInstance().put("ISTHIRDTYPE", true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loginHangye(requestCode, resultCode, data);

        // 在使用 Activity 来进行授权流程时，当授权结束后，会调用该 Activity 的 onActivityResult(int requestCode, int resultCode, Intent data)。需要在该 Activity 的
        // onActivityResult(int requestCode, int resultCode, Intent data) 方法中调用 SsoHandler 的 authorizeCallBack(int requestCode, int resultCode,
        // Intent data) 方法。
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

}
