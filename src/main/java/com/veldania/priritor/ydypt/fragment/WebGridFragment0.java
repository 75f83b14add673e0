/*
 * Shows one bottom tab's content as a web page in a CGridWebView. The page URL comes from the
 * application's tab bar config or a "tabUrl" argument, with user, network, device and location
 * query parameters added. onCreateView builds the title and status bars and installs a
 * WebViewClient. That client uses the pageFinished, redirected and loadRequested flags to decide
 * whether a tapped link opens a new page or loads in place. loadGridPage runs from onCreateView,
 * onResume and refresh, but rebuilds the page only when currentUser, the publish flag or config
 * say so. JavaScript clicks reach onJSClick, which routes to login, publish, pay or mall pages,
 * while HTTP replies in onHttpResponse store ids and payment state in PreferenceUtil.
 */
package com.veldania.priritor.ydypt.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.priritor.platform.utils.LoginNavigator;
import com.priritor.special.activity.BaseAppCompat.StatusBarHelper;
import com.priritor.special.activity.MainAppCompatActivity;
import com.tuita.sdk.PlatformInfo;
import com.veldania.priritor.MainApplication;
import com.veldania.priritor.R;
import com.veldania.priritor.activity.MainActivity;
import com.veldania.priritor.circle.activity.PublishActivity;
import com.veldania.priritor.circle.ui.CircleNavigator;
import com.veldania.priritor.utils.DensityUtil;
import com.veldania.priritor.fragment.BaseTabFragment;
import com.veldania.priritor.module.JSClick;
import com.veldania.priritor.module.SearchResultItem;
import com.veldania.priritor.module.User;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.net.NetConfig;
import com.veldania.priritor.utils.NetworkUtil;
import com.veldania.priritor.net.UrlConfig;
import com.veldania.priritor.ui.LoadingView;
import com.veldania.priritor.ui.webview.JavascriptInterface;
import com.veldania.priritor.utils.AppNavigator;
import com.veldania.priritor.utils.ForegroundUtil;
import com.veldania.priritor.utils.JsActionHandler;
import com.veldania.priritor.utils.PreferenceUtil;
import com.veldania.priritor.utils.StringUtils;
import com.veldania.priritor.utils.UserManager;
import com.veldania.priritor.utils.WebUrlStore;
import com.veldania.priritor.utils.ZSSecret;
import com.veldania.priritor.ydypt.module.CloudingConfigBean;
import com.veldania.priritor.ydypt.module.MineBean;
import com.veldania.priritor.ydypt.ui.webview.CGridWebView;
import com.veldania.priritor.ydypt.utils.ThemeUtils;
import com.veldania.priritor.ydypt.utils.YDYBaseWebChromeClient;

import config.AppConfig;


import im.PublishRequest;

import java.util.ArrayList;
import java.util.List;

import http.HttpRequest;
import http.HttpResponseListener;
import http.RequestManager;

import appinfo.AppInfo;

import imagemenu.ImageLongPressMenu;

/**
 * 以网页形式展示底部tab内容的页面
 */
public class WebGridFragment0 extends BaseTabFragment implements JavascriptInterface.JSClickListener {
    /**
     * Receives JS clicks through setJSClickListener; its currentUrl is checked in loadGridPage
     * before each reload decision.
     */
    CGridWebView webView;
    private TextView titleView;
    /**
     * Starts as UrlConfig.CLOUDING_GRID and is replaced by loadGridPage with the tab URL;
     * appendQueryParams reads it to pick the "?" or "&" separator.
     */
    private String url = UrlConfig.CLOUDING_GRID;
    private String tabName = "";
    /**
     * Set false in onPageStarted and set back to true in onPageFinished only when no redirect was
     * flagged; shouldOverrideUrlLoading treats a URL arriving while this is false as a redirect.
     */
    boolean pageFinished = true; // 当前页面加载完毕的标志
    /**
     * Set by shouldOverrideUrlLoading for a URL that arrives before the page finished; the next
     * onPageFinished clears it instead of marking the page finished.
     */
    boolean redirected = false; // 重定向标志
    /**
     * True from the moment loadGridPage starts a load until a non-redirected onPageFinished; while
     * it is true, redirected link taps load inside this web view.
     */
    boolean loadRequested = false; // 刷新标志
    /**
     * When true, link taps in shouldOverrideUrlLoading load inside this web view instead of
     * opening a new page.
     */
    boolean isSpecialUrl = false;  // 当前链接为特殊链接
    /**
     * When true, loadGridPage skips its "same user, nothing changed" early return and rebuilds the
     * page.
     */
    boolean isSpecialUrl2 = false;  // 当前链接为需要强制刷新的特殊链接

    // 是否需要执行推送动画
    public static boolean pushAnimationEnabled = true;

    /**
     * The user the last page load was built for; loadGridPage compares it with the current user to
     * decide whether to reload, so setting it to null forces the next call to rebuild the page.
     */
    private User currentUser;
    /**
     * ValueCallback for Android < 5.0
     */
    ValueCallback<Uri> uploadMessage;

    /**
     * ValueCallback for Android >= 5.0
     */
    ValueCallback<Uri[]> uploadMessageLollipop;

    /**
     * js点击后的结果
     */
    private int jsClickResult;
    /**
     * Read from the "tabIndex" argument, with -1 meaning "use the activity's current tab"; only
     * the MainActivity branch of loadGridPage uses it, and tab 1 gets forced reloads in inline
     * link mode.
     */
    private int tabIndex;
    /**
     * Once onCreateView sets this, onActivityResult hands every result to it and skips its own
     * file-chooser handling.
     */
    YDYBaseWebChromeClient webChromeClient;
    /**
     * Reused across JS clicks; each onJSClick overwrites its fields before passing it to
     * JsActionHandler.
     */
    private SearchResultItem searchResultItem;
    /**
     * Holds the query string appended to the last loaded tab URL.
     */
    private String paramsQuery;

    /**
     * Builds the tab view: title bar variant, optional immersive status bar spacer, web view
     * clients and long-press menu. It then starts the first page load and, for two app configs, a
     * mine-info request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = View.inflate(getActivity(), R.layout.layout_fragment_webgrid, null);

        webView = (CGridWebView)view.findViewById(R.id.wv_grid);
        webView.setJSClickListener(this);
        // Only image hit types open ImageLongPressMenu with the image address from getExtra;
        // returning false leaves the WebView's default long-press handling in place.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult htr = webView.getHitTestResult();// 获取试图中的图片地址
                if (htr.getType() == WebView.HitTestResult.IMAGE_TYPE || htr.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    new ImageLongPressMenu(getActivity(), htr.getExtra()).show();
                }
                return false;
            }
        });
        webView.setHorizontalScrollBarEnabled(false);
        titleView = (TextView)view.findViewById(R.id.tv_news_title);
        // The loading overlay stays visible until the first onPageFinished hides it.
        loadingView = new LoadingView(getActivity(), view.findViewById(R.id.ll_data_loading));
        loadingView.showLoading();
        ThemeUtils.setTitleTextStyle(titleView);

        // The tab config is looked up by the activity's current tab index; other activity types
        // leave tab null, which turns off the title-hiding check below.
        CloudingConfigBean.CloudingTab tab = null;
        if (getActivity() instanceof MainActivity) {
            MainActivity granularActicity = (MainActivity)getActivity();
            tab = MainApplication.getInstance().getTabBarConfigList().get(granularActicity.getCurrentTab());
        } else if (getActivity() instanceof MainAppCompatActivity) {
            MainAppCompatActivity granularActicity = (MainAppCompatActivity)getActivity();
            tab = MainApplication.getInstance().getTabBarConfigList().get(granularActicity.getCurrentTab());
        }

        // For these two app configs, the title bar is hidden when the tab's name matches; a null
        // tab skips this branch.
        if (((AppConfig.isAfb() && tab != null && "".equals(tab.getTabName())) || (AppConfig.isCenterTitleApp() && tab != null && "".equals(tab.getTabName())))) {
            view.findViewById(R.id.ll_news_title).setVisibility(View.GONE);
        } else if (AppConfig.isHuiai())  {
            view.findViewById(R.id.ll_news_title).setBackgroundColor(
                    Color.parseColor(""));
            TextView tvRight = (TextView)view.findViewById(R.id.huiai_lejuan);
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (AppNavigator.isLoggedIn()) {
                        AppNavigator.openWebPage(activity, "",
                                UrlConfig.getHuiaiHost() + "webHtml/ljAdd", "interactWeb", 1);
                    } else {
                        LoginNavigator.startLogin(activity, true);

                    }

                }
            });

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)titleView.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            titleView.setTextColor(Color.WHITE);

        } else {
            initTitleBar(view, R.id.ll_news_title);
        }

        // 沉浸式状态栏
        if (AppConfig.isImmersiveStatusBar()) {
            int statusBarHeight = StatusBarHelper.getStatusBarHeight(getActivity());
            // 1.将顶部的显示出来
            View stateBar = view.findViewById(R.id.state_bar);
            stateBar.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams stateLp = (LinearLayout.LayoutParams)stateBar.getLayoutParams();
            stateLp.height = statusBarHeight;
            stateBar.setLayoutParams(stateLp);
            // 2.topBar的高度等于title高度与状态栏高度的总和
            LinearLayout.LayoutParams topBarLp = (LinearLayout.LayoutParams)view.findViewById(R.id.ll_news_title)
                    .getLayoutParams();
            topBarLp.height = statusBarHeight
                    + DensityUtil.dip2px(MainApplication.getInstance().getApplicationContext(),
                    48.0F);
            view.findViewById(R.id.ll_news_title).setLayoutParams(topBarLp);
        }

        // The callbacks below share the page flags. A page that redirects once runs onPageStarted
        // (pageFinished false), then shouldOverrideUrlLoading (redirected true). The first
        // onPageFinished then only clears redirected, and the second sets pageFinished true and
        // loadRequested false.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pageFinished = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A finish event that belongs to a redirect must not mark the page finished, or
                // the redirect's target would be treated as a user tap.
                if (!redirected) {
                    pageFinished = true;
                }
                if (pageFinished && !redirected) {
                    loadRequested = false;
                } else {
                    redirected = false;
                }
                // The overlay is hidden on every finish, including redirect hops.
                loadingView.hideLoading();
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                if (!pageFinished) {
                    redirected = true;
                }
                // The URL is saved before any branch, so taps that open a new page are recorded
                // too.
                WebUrlStore.saveUrl(getActivity(), url);
                if (!StringUtils.isEmpty(url) && url.contains(""))
                    isSpecialUrl = true;
                // The hit test describes the last touched element. For the four listed types, a
                // tap on a finished page opens a new page when inline link mode is off, the title
                // is shown and the URL is not special; otherwise it loads in place.
                WebView.HitTestResult hr = view.getHitTestResult();
                if (hr != null) {
                    switch (hr.getType()) {
                        case WebView.HitTestResult.UNKNOWN_TYPE: // 未知
                        case WebView.HitTestResult.IMAGE_TYPE: // 图片
                        case WebView.HitTestResult.SRC_ANCHOR_TYPE: // 超链接
                        case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE: // 带链接的图片
                            if (redirected == false) { // 非重定向时，页面已加载完则新开页面打开链接
                                if (pageFinished && !AppConfig.isInlineLinkMode() && !AppConfig.isTitleHidden() && !isSpecialUrl) {
                                    AppNavigator.openUrl((Context) activity, url, "");
                                    return true;
                                } else {
                                    view.loadUrl(url);
                                    return false;
                                }
                            } else if (!loadRequested) {
                                if (pageFinished && !isSpecialUrl) {
                                    AppNavigator.openUrl((Context) activity, url, "");
                                    return true;
                                } else {
                                    view.loadUrl(url);
                                    return false;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                view.loadUrl(url);
                return false;
            }
        });
        // Lets pages request the device location through the web view.
        webView.getSettings().setGeolocationEnabled(true);
        // The chrome client receives the upload callback fields as they stand at this point, and
        // later takes over file-chooser results in onActivityResult.
        webView.setWebChromeClient(webChromeClient = new YDYBaseWebChromeClient(getActivity(), uploadMessage, uploadMessageLollipop) {
        });

        // This config hides the title bar even after the title-bar branches above have set it up.
        if (AppConfig.isTitleHidden()) {
            view.findViewById(R.id.ll_news_title).setVisibility(View.GONE);
        }


        // getArguments() must not be null here, or this line throws; -1 means no fixed tab index
        // was passed.
        tabIndex = this.getArguments().getInt("tabIndex", -1);


        loadGridPage();

        // The request uses id 100, and its reply is parsed in onHttpResponse, which stores the
        // reader and setting ids.
        if (AppConfig.isAfb() ||AppConfig.isCloudShop(getContext())) {
            // 首次加载获取设置、解除绑定的id
            RequestManager.getInstance().requestMineInfo(100, UserManager.getInstance().getToken(),
                    this);
        }
        return view;
    }


    /**
     * Hands the result to the chrome client when it exists. The local fallback runs only before
     * onCreateView has set it, and only for request code 1. A cancelled result or missing data
     * sends null to the page's file chooser, and each callback is cleared after one use so it is
     * answered only once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != webChromeClient) {
            webChromeClient.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 1) {
            if (uploadMessage == null && uploadMessageLollipop == null)
                return;
            Uri result = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (uploadMessageLollipop != null) {
                    if (result != null) {
                        uploadMessageLollipop.onReceiveValue(new Uri[]{result});
                    } else {
                        uploadMessageLollipop.onReceiveValue(null);
                    }
                    uploadMessageLollipop = null;
                }
            } else {
                if (uploadMessage != null) {
                    if (result != null) {
                        uploadMessage.onReceiveValue(result);
                    } else {
                        uploadMessage.onReceiveValue(null);
                    }
                    uploadMessage = null;
                }
            }
        }

    }

    /**
     * Loads the tab's page unless forced login is on and nobody is logged in. It returns early
     * without loading when nothing relevant changed or the tab type is served elsewhere. Otherwise
     * it picks the URL, adds the query string, records currentUser and loads the page.
     */
    private void loadGridPage() {
        // 判断是否需要强制登录
        if (!AppConfig.isForceLogin() || AppNavigator.isLoggedIn()) {
            // Marks that the next page load comes from here, so redirects during it load in place.
            loadRequested = true;

            final User user = UserManager.getInstance().getUser();
            String wv_gridurl = webView.currentUrl;
            if (!StringUtils.isEmpty(wv_gridurl) && wv_gridurl.contains(""))
                isSpecialUrl = true;
            if (!StringUtils.isEmpty(wv_gridurl) && wv_gridurl.contains(""))
                isSpecialUrl2 = true;

            // 发布成功、登陆切换、用户登出某个切换tab，要刷新列表
            if ((AppConfig.isAfb() || PublishActivity.ISSENDSUCCESS || isSpecialUrl2 ||
                    user == null || currentUser == null || !currentUser.equals(user))) {
                // The flag is static, so the first fragment to reach this line consumes the
                // publish event.
                PublishActivity.ISSENDSUCCESS = false;
            } else {
                if (AppConfig.isMayilian()) {
                    webView.reload();
                }
                return;
            }

            if (getActivity() instanceof MainActivity) {
                final MainActivity granularActicity = (MainActivity)getActivity();
                final ArrayList<CloudingConfigBean.CloudingTab> list = MainApplication.getInstance()
                        .getTabBarConfigList();
				// With tabIndex -1 the activity's current tab is used; an index outside the config
				// list throws here.
				final CloudingConfigBean.CloudingTab tab = tabIndex != -1 ? list.get(tabIndex)
						: list.get(granularActicity.getCurrentTab());
				tabName = tab.getTabName();

                // 找到对应的tab
                String tabType = tab.getTabType().toUpperCase();


                // These tab types return before any URL is built, so currentUser and the title
                // stay as they were.
                if ("HOMEPAGE".equals(tabType) || "INTERACTWEBTAB1".equals(tabType)
                        || "INTERACTWEBTAB11".equals(tabType) || "INTERACTWEBTAB111".equals(tabType)) {
                    return;
                }

                if (tabType.contains("") || tabType.equals("") || tabType.equals("INKE")|| tabType.equals("")|| tabType.equals("STAR")) {

                } else {
                    currentUser = null;
                }

                boolean islogin = false;
                // Only user type "1" counts as logged in; this choice becomes the anonymous value,
                // 1 or 0, in the query string.
                if (user != null && user.userType().equals("1")) {
                    islogin = true;
                }

                StringBuilder sb = new StringBuilder();

                // 按tabType区分url
                if ((AppConfig.isAfb()  && "".equals(tab.getTabName()))) {
                    String faceurl = "";
                    String userId = "";
                    String userName = "";
                    if (AppNavigator.isLoggedIn()) {
                        userName = user.userName();
                        userId = "" + user.userId();
                        faceurl = user.image();
                    }
                    String extra = "{\"userId\":\"" + userId + "\",\"userName\":\"" + userName + "\"}";
                    url = UrlConfig.afbOperation + "?face_img=" + faceurl + "" + ZSSecret.encrypt(extra);


                }

                else if((AppConfig.isCloudShop(getContext())  && "".equals(tab.getTabName()))) {
                    url = "https://shop.example/app/index.php?i=6&c=entry&m=ewei_shopv2&do=mobile&r=member";
                }

                else {
                    url = tab.getTabUrl();
				}
				// A "tabUrl" argument overrides whichever URL was chosen above.
				Bundle b = this.getArguments();
				if (b != null) {
					String tabUrl = b.getString("tabUrl");
					if (tabUrl != null) {
						url = tabUrl;
					}
				}

                // With no URL, currentUser is cleared so the next call tries again, and nothing is
                // loaded.
                if (StringUtils.isEmpty(url)) {
                    currentUser = null;
                    return;
                }

                // 必须在下面，因为getArgument必须等url取完在用
                currentUser = user;
                sb = appendQueryParams(sb, user, islogin);

                // Only the base URL is saved, without the appended query.
                WebUrlStore.saveUrl(activity, url);
                if (sb != null && sb.toString() != null) {
                    paramsQuery = sb.toString();
                    // Loads the tab URL with the query string appended, and keeps that string in
                    // paramsQuery.
                    webView.loadUrl(url + paramsQuery);
                } else {
                    webView.loadUrl(url);
                }

            }else if (getActivity() instanceof MainAppCompatActivity){

                // This branch repeats the MainActivity one but always uses the activity's current
                // tab and ignores tabIndex.
                final MainAppCompatActivity granularActicity = (MainAppCompatActivity) getActivity();
                final CloudingConfigBean.CloudingTab tab = MainApplication.getInstance()
                        .getTabBarConfigList().get(granularActicity.getCurrentTab());

                // 记录一下tab名字
                tabName = tab.getTabName();

                // 找到对应的tab
                String tabType = tab.getTabType().toUpperCase();


                if ("HOMEPAGE".equals(tabType) || "INTERACTWEBTAB1".equals(tabType)
                        || "INTERACTWEBTAB11".equals(tabType) || "INTERACTWEBTAB111".equals(tabType)) {
                    return;
                }


                if (tabType.contains("") || tabType.equals("") || tabType.equals("INKE")|| tabType.equals("")|| tabType.equals("STAR")) {

                } else {
                    currentUser = null;
                }

                boolean islogin = false;
                if (user != null && user.userType().equals("1")) {
                    islogin = true;
                }

                StringBuilder sb = new StringBuilder();

                // 按tabType区分url
                if ((AppConfig.isAfb() && "".equals(tab.getTabName()))) {
                    String faceurl = "";
                    String userId = "";
                    String userName = "";
                    if (AppNavigator.isLoggedIn()) {
                        userName = user.userName();
                        userId = "" + user.userId();
                        faceurl = user.image();
                    }
                    String extra = "{\"userId\":\"" + userId + "\",\"userName\":\"" + userName + "\"}";
                    url = UrlConfig.afbOperation + "?face_img=" + faceurl + "" + ZSSecret.encrypt(extra);


                } else if((AppConfig.isCloudShop(getContext())  && "".equals(tab.getTabName()))) {
                    url = "https://shop.example/app/index.php?i=6&c=entry&m=ewei_shopv2&do=mobile&r=member";
                } else {
                    url = tab.getTabUrl();
                }

                // 必须在下面，因为getArgument必须等url取完在用
                Bundle modelClass = this.getArguments();
                if( modelClass != null ){
                    String tabUrl = modelClass.getString("tabUrl");
                    if( tabUrl != null ){
                        url = tabUrl;
                    }
                }

                if (StringUtils.isEmpty(url)) {
                    currentUser = null;
                    return;
                }
                currentUser = user;
                sb = appendQueryParams(sb, user, islogin);

                WebUrlStore.saveUrl(activity, url);
                if (sb != null && sb.toString() != null) {
                    paramsQuery = sb.toString();
                    webView.loadUrl(url + paramsQuery);
                } else {
                    webView.loadUrl(url);
                }
            }

            // If the activity is neither type, tabName keeps its previous value.
            titleView.setText(tabName);
            if (AppConfig.isCenterTitleApp() && "".equals(tabName)) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)titleView.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
        }
    }

    
    /**
     * Clears currentUser when config asks for a reset on tab switch, or for tab 1 in inline link
     * mode, so loadGridPage rebuilds the page even for the same user.
     */
    @Override
    public final void refresh() {
    	super.refresh();
    	// 登陆切换、用户登出 某个切换tab，重新加载列表
		if (AppConfig.isResetUserOnTabSwitch()
				|| (AppConfig.isInlineLinkMode() && tabIndex == 1)) {
        	currentUser = null;
        }
        loadGridPage();
    }

    /**
     * Builds the query string into sb and returns that same builder. The separator depends on url:
     * "/p?x=1" gets "&userid=", "/p?x=1&" gets "userid=", and "/p" gets "?userid=". A null url
     * becomes empty and gets "?".
     */
    private StringBuilder appendQueryParams(StringBuilder sb, User user, boolean islogin) {
		if (url == null) {
			url = "";
		}
		if (url != null && url.contains("?")) {

			if (url.endsWith("&")) {
				sb.append("userid=");
			} else {
				sb.append("&userid=");

			}
		} else {
			sb.append("?userid=");
		}

        // Parameters are added in a fixed order. For example, user 7, logged in, on wifi gives
        // "?userid=7&anonymous=1&wifi=1&imei=..."; location values come from preferences and
        // default to empty.
        sb.append(user != null ? user.userId() : "").append("&anonymous=")
                .append(islogin ? 1 : 0).append("&wifi=")
                .append(NetworkUtil.isWifi(MainApplication.getInstance()) ? "1" : "0")
                .append("&imei=")
                .append(DensityUtil.getImei(MainApplication.getInstance()))
                .append("&pfAppName=")
                .append(PlatformInfo.getAppName(MainApplication.getInstance()))
                .append("&appname=").append(AppInfo.appName)
                .append("&api_appname=")
                .append(PlatformInfo.getAppName(MainApplication.getInstance()))
                .append("").append(NetConfig.getPfvc())
                .append("&type=").append(NetConfig.clientType).append("&lat=")
                .append(PreferenceUtil.getInstance().getString("KEY_LAT", ""))
                .append("&long=")
                .append(PreferenceUtil.getInstance().getString("KEY_LNG", ""))
                .append("&province=")
                .append(PreferenceUtil.getInstance().getString("KEY_PROVINCE", ""))
                .append("")
                .append(PreferenceUtil.getInstance().getString("KEY_CITY", ""));

        // StringUtils.appendExtraParams adds further parameters to the same builder based on url
        // and user.
        StringUtils.appendExtraParams(url, user, sb);
        return sb;
    }

    /**
     * Reloads the page through loadGridPage on every resume, always doing so for tab 1 in inline
     * link mode. For Mayilian, it then runs the push animation script once per return from the
     * background.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (AppConfig.isInlineLinkMode() && tabIndex == 1) {
            currentUser = null;
        }
        loadGridPage();

        if (AppConfig.isMayilian() && pushAnimationEnabled && !NetworkUtil.isBlocked()) {
            // Posted to the web view's queue so the script call runs after the load started by
            // loadGridPage above.
            webView.post(new Runnable() {

                @Override
                public void run() {
                    final long currentStamp = System.currentTimeMillis();
                    final long lastStamp = PreferenceUtil.getInstance().getLong(
                            "MA_YI_LAST_STAMP", 0L);

                    // The script needs a previous timestamp and a current user; on the first run
                    // only the timestamp is stored.
                    if (lastStamp != 0 && currentUser != null) {
                        webView.loadUrl("javascript:isPushAnimation('" + lastStamp
                                + "','" + currentStamp + "','" + currentUser.userId() + "')");
                    }

                    PreferenceUtil.getInstance().put("MA_YI_LAST_STAMP",
                            currentStamp);

                }
            });
        }
        // Cleared for every config, so the animation runs only after onStop sees the app leave the
        // foreground.
        pushAnimationEnabled = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Switching between screens of the app keeps the flag off; only going to the background
        // turns it on again.
        if (!ForegroundUtil.isForeground()) {
            pushAnimationEnabled = true;
        }
    }


    /**
     * The most recent JS click; the publish callback and the payment reply read it when they
     * arrive, so they see whichever click came last.
     */
    JSClick jsClick;

    @Override
    public void onJSClick(JSClick click) {
        jsClick = click;
        try {

            if (searchResultItem == null) {
                searchResultItem = new SearchResultItem();
            }
            searchResultItem.title_$eq(click.title());
            searchResultItem.keyword_$eq(click.keyword());
            searchResultItem.srpId_$eq(click.srpId());
            searchResultItem.md5_$eq(click.md5());
            searchResultItem.url_$eq(click.url());
            List<String> list = new ArrayList<>();
            list.add(click.image());
            // The item's image list always holds exactly one entry, the click's image, even when
            // that is null.
            searchResultItem.image_$eq(new ArrayList<>(list));
            searchResultItem.description_$eq(click.description());
            searchResultItem.callback_$eq(click.getCallback());
            if ("publishMsg".equals(click.getCategory())) {
                User user = UserManager.getInstance().getUser();
                boolean islogin = false;
                if (user != null && user.userType().equals("1")) {
                    islogin = true;
                }
                if (!islogin) {
                    LoginNavigator.startLogin(getContext(), true);
                } else {
                    // Request id 10005; only a successful response opens the publish screen, while
                    // start and error are ignored.
                    final PublishRequest request = new PublishRequest(10005,
                            new HttpResponseListener() {

                                @Override
                                public void onHttpStart(HttpRequest mgr) {
                                }

                                @Override
                                public void onHttpError(HttpRequest mgr) {
                                }

                                @Override
                                public void onHttpResponse(HttpRequest mgr) {
                                    CircleNavigator.startPublish(getContext(), null,
                                            jsClick.getId(), jsClick.getSrp_id(),
                                            1, UserManager.getInstance()
                                                    .getUserName(), "");
                                }
                            });
                    request.setParams(UserManager.getInstance().getToken(), jsClick.getId(), "");
                    RequestManager.getInstance().addRequest(request);
                }

            } else if (click.isMallPay()) {
                User user = UserManager.getInstance().getUser();
                boolean islogin = false;
                if (user != null && user.userType().equals("1")) {
                    islogin = true;
                }
                if (islogin) {
                    // A mall pay offers both payment types.
                    AppNavigator.startPay(activity, click, true, true);
                } else {
                    LoginNavigator.startLogin(getActivity(), true);
                }

            } else if (click.isContinuePay()) {
                // Loads the order list address stored in preferences, or the built-in default.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // 继续支付直接调到全部订单
                        String mallurl = PreferenceUtil.getInstance().getString("",
                                "http://mall.example/orderlists.php");
                        webView.loadUrl(mallurl);
                    }
                });
            } else {
                // js点击时加载网络设置id
                if ("GET_SETTING_ID".equals(click.getCategory())) {
                    // This runs in addition to the branches below, so the click is still passed on
                    // to the mall or the handler.
                    RequestManager.getInstance().requestMineInfo(100, UserManager.getInstance().getToken(),
                            this);
                }

                if (click.isReturnMall()) {

                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            String mallurl = PreferenceUtil.getInstance().getString("",
                                    "http://mall.example/orderlists.php");
                            // Prefers the return address stored when a payment started, falling
                            // back to the order list.
                            String returnUrl = PreferenceUtil.getInstance().getString(
                                    "YDYPT_RETURN_MAIL", mallurl);
                            webView.loadUrl(returnUrl);
                        }
                    });

                } else {
                    // The handler's result is kept in jsClickResult.
                    jsClickResult = JsActionHandler.handle(getActivity(), click,
                            searchResultItem);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles two request ids. For 100 it stores the reader and setting ids and the raw JSON. For
     * 250004, a code of "0" shows the message; any other code stores the mall return address and
     * starts payment with the offered methods.
     */
    @Override
    public void onHttpResponse(HttpRequest request) {
        super.onHttpResponse(request);
        switch (request.getRequestId()) {
            case 100:
                //获取HTTP响应对象
                HttpResponse response = (HttpResponse) request.getResponse();
                //从响应对象中获取Json对象
                String json = response.getBody().toString();
                try {
                    Gson gson = new Gson();
                    MineBean cb = gson.fromJson(json, MineBean.class);
                    // If several entries share a category, the last one's id is the one kept.
                    for(MineBean.MineInfo mbean:cb.getMineInfo()){
                        String category = mbean.getCategory();
                        if ("reader".equals(category)) {
                            PreferenceUtil.getInstance().put(
                                    "READER_ID", mbean
                                            .getId());
                        } else if ("setting".equals(category)) {
                            PreferenceUtil.getInstance().put(
                                    "SETTING_ID", mbean
                                            .getId());
                        }
                    }


                    PreferenceUtil.getInstance().put("MINE_JSON", json);

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
            case 250004:
                //获取HTTP响应对象
                HttpResponse response2 = (HttpResponse) request.getResponse();
                //从响应对象中获取Json对象
                JsonObject obj = response2.getBody();
                if (obj.get("code").getAsString().equals("0")) {
                    Toast.makeText(getActivity(), obj.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                } else {

                    // 支付发起，记录商城的跳转地址
                    PreferenceUtil.getInstance().put(
                            "YDYPT_RETURN_MAIL",
                            jsClick.redirecturl);

                    // A missing or non-boolean pay field throws; it is logged and shown as a toast
                    // instead of starting payment.
                    try {
                        boolean payAli = obj.get("aliPayInfo").getAsBoolean();
                        boolean payWx = obj.get("wxPayInfo").getAsBoolean();

                        // Payment starts if either method is available; when neither is, a message
                        // tells the user the mall does not support payment.
                        if (payAli || payWx) {
                            AppNavigator.startPay(getActivity(), jsClick, payWx, payAli);
                        } else {
                            Toast.makeText(getActivity(), "商城暂不支持支付", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        Log.e("PAY_GET", "" + e.getMessage());
                        Toast.makeText(getActivity(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                break;
        }
    }

    /**
     * Adds nothing to the base class's error handling.
     */
    @Override
    public void onHttpError(HttpRequest request) {
        super.onHttpError(request);
    }


}
