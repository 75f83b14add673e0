/*
 * Shows one tab of the main screen as a web page inside CGridWebView and builds its title bar from
 * the app-config flags. loadTabUrl picks the tab's URL, appends user, device and location
 * parameters, and loads it. It is called from onCreateView, refresh and onResume, and it skips the
 * reload when the signed-in user equals loadedUser, unless a forcing condition holds. The
 * WebViewClient uses the pageLoaded, redirected and initialLoad flags to decide whether a link
 * opens in a new page or in place. JavaScript clicks are routed to publish, pay or mall actions,
 * and HTTP responses 100 and 250004 store the "mine" settings or start payment.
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
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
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
import com.veldania.priritor.fragment.BaseTabFragment;
import com.veldania.priritor.module.JSClick;
import com.veldania.priritor.module.SearchResultItem;
import com.veldania.priritor.module.User;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.net.NetConfig;
import com.veldania.priritor.net.UrlConfig;
import com.veldania.priritor.ui.LoadingView;
import com.veldania.priritor.ui.webview.JavascriptInterface;
import com.veldania.priritor.utils.DensityUtil;
import com.veldania.priritor.utils.ForegroundUtil;
import com.veldania.priritor.utils.AppNavigator;
import com.veldania.priritor.utils.JsActionHandler;
import com.veldania.priritor.utils.NetworkUtil;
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

import appinfo.AppInfo;

import config.AppConfig;

import http.HttpRequest;
import http.RequestManager;
import http.HttpResponseListener;

import imagemenu.ImageLongPressMenu;

import java.util.ArrayList;
import java.util.List;


import im.PublishRequest;

public class WebGridFragment1 extends BaseTabFragment implements JavascriptInterface.JSClickListener {
	private String pageUrl = UrlConfig.CLOUDING_GRID;
	private String tabName = "";
	/**
	 * Cleared in onPageStarted and set again in onPageFinished unless that load was a redirect; a
	 * URL override while this is false counts as a redirect.
	 */
	boolean pageLoaded = true;
	boolean redirected = false;
	/**
	 * Set by loadTabUrl and cleared only by a page finish that was not a redirect; while true,
	 * redirects are loaded in place instead of opening a new page.
	 */
	boolean initialLoad = false;
	CGridWebView webView;
	private TextView titleView;
	private String urlParams;
	/**
	 * The user the current page was built for; loadTabUrl compares it with the current user to
	 * decide whether to rebuild the URL, and setting it to null forces the next call to reload.
	 */
	private User loadedUser;
	private SearchResultItem searchResultItem;
	private int jsActionResult;
	/**
	 * Static, so it is shared by every instance; onStop sets it when the app leaves the foreground
	 * and onResume clears it, so only a return from the background counts.
	 */
	public static boolean resumeFromBackground = true;
	/**
	 * Set by the openFileChooser and onShowFileChooser overrides; the fallback path of
	 * onActivityResult answers and clears them.
	 */
	ValueCallback<Uri> uploadMessage;
	ValueCallback<Uri[]> uploadMessageAboveL;
	YDYBaseWebChromeClient chromeClient;
	JSClick jsClick;
	/**
	 * Nothing in this class resets these two flags once they are set; while loadInside is true,
	 * clicks on a loaded page stay in this WebView.
	 */
	boolean loadInside = false;
	boolean forceReload = false;
	/**
	 * Read from the "tabIndex" argument, with -1 meaning none; in the MainActivity branch of
	 * loadTabUrl, -1 falls back to the activity's current tab.
	 */
	private int tabIndex;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = 	View.inflate(getActivity(), R.layout.layout_fragment_webgrid, null);
		webView = (CGridWebView) view.findViewById(R.id.wv_grid);
		webView.setJSClickListener(this);
		// A long press on an image or an image link opens the image menu for the URL from
		// getExtra; returning false lets the WebView still handle the press.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				WebView.HitTestResult hr = webView.getHitTestResult();
				if (hr.getType() == WebView.HitTestResult.IMAGE_TYPE || hr.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {//如果是图片类型或者是带有图片链接的类型
					new ImageLongPressMenu(getActivity(), hr.getExtra()).show();
				}
				return false;
			}
		});
		webView.setHorizontalScrollBarEnabled(false);
		titleView = (TextView) view.findViewById(R.id.tv_news_title);
		loadingView = new LoadingView(getActivity(), view.findViewById(R.id.ll_data_loading));
		loadingView.showLoading();
		ThemeUtils.setTitleTextStyle(titleView);
		// Is null when the activity is neither MainActivity nor MainAppCompatActivity, which is
		// why both conditions below check tab != null.
		CloudingConfigBean.CloudingTab tab = getCurrentTabConfig();
		if((AppConfig.isAfb() && tab != null && "".equals(tab.getTabName())) || (AppConfig.isCenterTitleApp() && tab != null && "".equals(tab.getTabName()))){ //不显示自定义标题
			view.findViewById(R.id.ll_news_title).setVisibility(View.GONE);
		} else if (AppConfig.isHuiai()){
			view.findViewById(R.id.ll_news_title).setBackgroundColor(Color.parseColor(""));
			TextView huiai_lejuan = (TextView) view.findViewById(R.id.huiai_lejuan);
			huiai_lejuan.setVisibility(View.VISIBLE);
			huiai_lejuan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//未登录则先登录
					if(!AppNavigator.isLoggedIn()){
						LoginNavigator.startLogin(activity, true);
					} else {
						String url = UrlConfig.getHuiaiHost()+"webHtml/ljAdd";
						AppNavigator.openWebPage(activity,"" , url,"interactWeb",1);
					}
				}
			});
			// This cast assumes titleView sits in a RelativeLayout; the CENTER_IN_PARENT rule
			// centers the title within the bar.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			titleView.setTextColor(Color.WHITE);
		} else {
			initTitleBar(view, R.id.ll_news_title);
		}
		// Sizes the state_bar spacer to the status bar height and grows the title bar by the same
		// amount; for example, a 72 px status bar plus 48 dp converted to 144 px gives a 216 px
		// bar.
		if(AppConfig.isImmersiveStatusBar()) {
			/*高度*/
			int statusBarHeight = StatusBarHelper.getStatusBarHeight((Context) getActivity());
			/*填充*/
			View view_bar = view.findViewById(R.id.state_bar);
			view_bar.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams _params = (LinearLayout.LayoutParams) view_bar.getLayoutParams();
			_params.height = statusBarHeight;
			view_bar.setLayoutParams(_params);
			/*新闻标题总高度*/
			LinearLayout.LayoutParams __params = (LinearLayout.LayoutParams) view.findViewById(R.id.ll_news_title).getLayoutParams();
			__params.height = statusBarHeight + DensityUtil.dip2px(MainApplication.getInstance().getApplicationContext(), 48.0F);
			view.findViewById(R.id.ll_news_title).setLayoutParams(__params);
		}
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Marking the page unloaded here makes any override before onPageFinished count as
				// a redirect.
				pageLoaded = false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Trace: a plain load finishes with redirected false, so pageLoaded becomes true
				// and initialLoad is cleared. A redirected load keeps pageLoaded false and only
				// clears redirected, so the target page's own finish completes the cycle.
				if (!redirected) {
					pageLoaded = true;
				}
				if (pageLoaded && !redirected) {
					initialLoad = false;
				} else {
					redirected = false;
				}
				// The loading view is hidden on every page finish, including finishes of
				// redirects.
				loadingView.hideLoading();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 页面未加载完成时发生的跳转视为重定向
				if (!pageLoaded) {
					redirected = true;
				}
				String targetUrl = url;
				// Every URL that passes through this override is stored via WebUrlStore, whether
				// it opens in place or in a new page.
				WebUrlStore.saveUrl(getActivity(), url);
				WebView.HitTestResult result = view.getHitTestResult();
				if (!StringUtils.isEmpty(url) && url.contains("")) {
					loadInside = true;
				} 
				// The hit test describes the last touched element, so these four types mean a user
				// click rather than a script navigation. Without a redirect, a click on a loaded
				// page opens a new page unless inline-link mode, hidden title or loadInside is
				// set. A redirect after the initial load opens a new page whenever the page is
				// loaded and loadInside is false. A redirect during the initial load breaks out
				// and loads in place.
				if (result != null) {
					switch (result.getType()) {
					case WebView.HitTestResult.UNKNOWN_TYPE:
					case WebView.HitTestResult.IMAGE_TYPE:
					case WebView.HitTestResult.SRC_ANCHOR_TYPE:
					case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
						if (!redirected) {
							/** 页面加载完成后的点击在新页面中打开 */
							if (pageLoaded && !AppConfig.isInlineLinkMode() && !AppConfig.isTitleHidden() && !loadInside) {
								AppNavigator.openUrl(activity, targetUrl, "");
								// Returning true cancels the WebView's own navigation because
								// AppNavigator shows the URL elsewhere.
								return true;
							} else {
								view.loadUrl(url);
							}
							return false;
						} else if (!initialLoad) {
							if (pageLoaded && !loadInside) {
								AppNavigator.openUrl(activity, targetUrl, "");
								return true;
							} else {
								view.loadUrl(url);
							}
							return false;
						}
						break;
					}
				}
				view.loadUrl(url);
				return false;
			}
		});
		webView.getSettings().setGeolocationEnabled(true);
		// Kept in chromeClient so onActivityResult can pass the chooser result to it; the alert,
		// confirm, prompt and progress overrides only call super.
		webView.setWebChromeClient(chromeClient = new YDYBaseWebChromeClient(getActivity(), uploadMessage, uploadMessageAboveL) {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message,
					JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}

			// 旧版本WebView的文件选择回调
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				uploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				getActivity().startActivityForResult(
						Intent.createChooser(i, "File Chooser"), 1);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType) {
				uploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				getActivity().startActivityForResult(
						Intent.createChooser(i, "File Browser"), 1);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				uploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				getActivity().startActivityForResult(
						Intent.createChooser(i, "File Chooser"), 1);
			}

			public boolean onShowFileChooser(WebView webView,
					ValueCallback<Uri[]> filePathCallback,
					WebChromeClient.FileChooserParams fileChooserParams) {
				// A pending callback is answered with null first, so an earlier request is never
				// left open when a new chooser starts.
				if (uploadMessageAboveL != null) {
					uploadMessageAboveL.onReceiveValue(null);
					uploadMessageAboveL = null;
				}
				uploadMessageAboveL = filePathCallback;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				Intent intent = Intent.createChooser(i, "File Chooser");
				getActivity().startActivityForResult(intent, 1);
				// Returning true tells the WebView that the app shows the chooser and will call
				// filePathCallback.
				return true;
			}
		});
		// Runs after the flavor-specific setup above, so a hidden-title config wins over any
		// visibility set there.
		if (AppConfig.isTitleHidden()) {
			view.findViewById(R.id.ll_news_title).setVisibility(View.GONE);
		}
		// getArguments() must be non-null here; the call would throw otherwise.
		tabIndex = getArguments().getInt("tabIndex", -1);
		loadTabUrl();
		// Request id 100 is handled in onHttpResponse, which saves the "mine" ids and JSON to
		// preferences.
		if (AppConfig.isAfb() || AppConfig.isCloudShop(getContext())){
			// 发请求取“我的”数据
			RequestManager.getInstance().requestMineInfo(100, UserManager.getInstance().getToken(), this);
		}
		return view;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Once onCreateView has run, chromeClient is set and gets every result. The fallback below
		// runs only before then and answers the callback that fits the API level, each at most
		// once.
		if(chromeClient != null){
			chromeClient.onActivityResult(requestCode, resultCode, data);
		} else {
			if (requestCode == 1) {
				if (null == uploadMessage && null == uploadMessageAboveL) return;
				// A cancelled pick or a missing Intent yields null, which tells the WebView that
				// no file was chosen.
				Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					if (uploadMessageAboveL != null) {
						if (result != null) {
							uploadMessageAboveL.onReceiveValue(new Uri[]{result});
						} else {
							uploadMessageAboveL.onReceiveValue(null);
						}
						uploadMessageAboveL = null;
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
	}
	
	/**
	 * The index comes from the activity's current tab and is used directly on the tab bar list, so
	 * an index beyond the list throws; any other activity type returns null.
	 */
	private CloudingConfigBean.CloudingTab getCurrentTabConfig() {
		CloudingConfigBean.CloudingTab ctab = null;
		int index = 0;
		if (getActivity() instanceof MainActivity) {
			MainActivity mainactivity = (MainActivity) getActivity();
			index = mainactivity.getCurrentTab();
			java.util.ArrayList<CloudingConfigBean.CloudingTab> tabList = MainApplication
			.getInstance().getTabBarConfigList();
			ctab = tabList.get(index);
		} else if(getActivity() instanceof MainAppCompatActivity) {
			MainAppCompatActivity mainactivity = (MainAppCompatActivity) getActivity();
			index = mainactivity.getCurrentTab();
			java.util.ArrayList<CloudingConfigBean.CloudingTab> tabList = MainApplication
			.getInstance().getTabBarConfigList();
			ctab = tabList.get(index);
		}
		return ctab;
	}

	private void loadTabUrl() {
		try {
			// Set before anything else, so redirects of the load started below are treated as part
			// of the initial load.
			initialLoad = true;
			User user = UserManager.getInstance().getUser();
			String url = webView.currentUrl;
			if (!StringUtils.isEmpty(url) && url.contains("")) {
				loadInside = true;
			} 
			if (!StringUtils.isEmpty(url) && url.contains("")) {
				forceReload = true;
			}
			// Rebuilds and loads the URL for some flavors, after a successful publish, when
			// forced, when no user is known, or when the user differs from loadedUser. Otherwise
			// the else branch runs and may only reload. Any exception in here is caught and
			// printed.
			if (AppConfig.isAfb() || PublishActivity.ISSENDSUCCESS || forceReload || user == null || loadedUser == null || !loadedUser.equals(user) ) {
				// Cleared at once so that one successful publish causes only one reload.
				PublishActivity.ISSENDSUCCESS = false;
				if (getActivity() instanceof MainActivity) {
					MainActivity mainactivity = (MainActivity) getActivity();
					CloudingConfigBean.CloudingTab ctab = null;
					int index = 0;
					java.util.ArrayList<CloudingConfigBean.CloudingTab> tabList = MainApplication
							.getInstance().getTabBarConfigList();
					if (tabIndex != -1){
						index = tabIndex;
						ctab = tabList.get(index);
					} else {
						index = mainactivity.getCurrentTab();
						ctab = tabList.get(index);
					}
					tabName = ctab.getTabName();
					String type = ctab.getTabType().toUpperCase();
					// Tabs of these types load no URL here; returning skips setting the title and
					// leaves loadedUser as it was.
					if ("HOMEPAGE".equals(type) || "INTERACTWEBTAB".equals(type) || "INTERACTWEBTAB11".equals(type) || "INTERACTWEBTAB111".equals(type) || "INTERACTWEB".equals(type)) {
						return ;
					}
					boolean flag = type.contains("") || type.equals("") || type.equals("INKE") || type.equals("") || type.equals("STAR");
					if(!flag) {
						loadedUser = null;
					}
					boolean isLogin = false;
					// isLogin is true only for userType "1"; appendParams writes it as
					// anonymous=1, and false as 0.
					if (user != null && user.userType().equals("1")) {
						isLogin = true;
					}
					StringBuilder sb = new StringBuilder();
					// Builds a JSON with userId and userName, which stay blank when not logged in,
					// encrypts it with ZSSecret and appends it to afbOperation after the face_img
					// parameter.
					if (AppConfig.isAfb() && "".equals(ctab.getTabName())) {
						String userId = "";
						String userName = "";
						String faceImg = "";
						if(AppNavigator.isLoggedIn()){
							userId = user.userId()+"";
							userName = user.userName();
							faceImg = user.image();
						}
						String strJson ="{\"userId\":\"" + userId + "\",\"userName\":\"" + userName + "\"" + "}";
						pageUrl = UrlConfig.afbOperation+"?face_img="+faceImg+"";
						pageUrl = pageUrl + ZSSecret.encrypt(strJson);
					} else if (AppConfig.isCloudShop(getContext()) && "".equals(ctab.getTabName())) {
						pageUrl = "https://store.example/app/index.php?i=6&c=entry&m=ewei_shopv2&do=mobile&r=member";
					} else {
						pageUrl = ctab.getTabUrl();
					}
					// A "tabUrl" argument overrides whichever URL was chosen above.
					if(getArguments() != null) {
						String url1 = getArguments().getString("tabUrl");
						if(url1 != null) {
							pageUrl = url1;
						}
					}
					/*URL地址为空，就什么也不做*/
					if (StringUtils.isEmpty(pageUrl)) {
						loadedUser = null; 
						return;
					}
					// Recorded before loading, so the next call with an equal user goes to the
					// else branch instead of reloading.
					loadedUser = user;
					sb = appendParams(sb, user, isLogin);
					WebUrlStore.saveUrl(activity, pageUrl);
					if (sb != null) {
						urlParams = sb.toString();
						webView.loadUrl(pageUrl + urlParams);
					} else {
						webView.loadUrl(pageUrl);
					}
				} else if (getActivity() instanceof MainAppCompatActivity){
					// Mirrors the MainActivity branch, but it always uses the activity's current
					// tab, ignores tabIndex, and does not exclude "INTERACTWEB".
					MainAppCompatActivity mainactivity = (MainAppCompatActivity) getActivity();
					CloudingConfigBean.CloudingTab ctab = null;
					int index = 0;
					java.util.ArrayList<CloudingConfigBean.CloudingTab> tabList = MainApplication
							.getInstance().getTabBarConfigList();
					index = mainactivity.getCurrentTab();
					ctab = tabList.get(index);
					tabName = ctab.getTabName();
					String type = ctab.getTabType().toUpperCase();
					if ("HOMEPAGE".equals(type) || "INTERACTWEBTAB11".equals(type) || "INTERACTWEBTAB111".equals(type) || "INTERACTWEBTAB".equals(type)) {
						return ;
					}
					boolean flag = type.contains("") || type.equals("") || type.equals("INKE") || type.equals("") || type.equals("STAR");
					if(!flag) {
						loadedUser = null;
					}
					boolean isLogin = false;
					if (user != null && user.userType().equals("1")) {
						isLogin = true;
					}
					StringBuilder sb = new StringBuilder();
					if (AppConfig.isAfb() && "".equals(ctab.getTabName())) {
						String userId = "";
						String userName = "";
						String faceImg = "";
						if(AppNavigator.isLoggedIn()){
							userId = user.userId()+"";
							userName = user.userName();
							faceImg = user.image();
						}
						String strJson ="{\"userId\":\"" + userId + "\",\"userName\":\"" + userName + "\"" + "}";
						pageUrl = UrlConfig.afbOperation+"?face_img="+faceImg+"";
						pageUrl = pageUrl + ZSSecret.encrypt(strJson);
					} else if (AppConfig.isCloudShop(getContext()) && "".equals(ctab.getTabName())) {
						pageUrl = "https://store.example/app/index.php?i=6&c=entry&m=ewei_shopv2&do=mobile&r=member";
					} else {
						pageUrl = ctab.getTabUrl();
					}
					if(getArguments() != null) {
						String url1 = getArguments().getString("tabUrl");
						if(url1 != null) {
							pageUrl = url1;
						}
					}
					/*URL地址为空，就什么也不做*/
					if (StringUtils.isEmpty(pageUrl)) {
						loadedUser = null; 
						return;
					}
					loadedUser = user;
					sb = appendParams(sb, user, isLogin);
					WebUrlStore.saveUrl(activity, pageUrl);
					if (sb != null) {
						urlParams = sb.toString();
						webView.loadUrl(pageUrl + urlParams);
					} else {
						webView.loadUrl(pageUrl);
					}
				}
				// Reached by both branches unless they returned early; the title text always comes
				// from the tab name.
				titleView.setText(tabName);
				if (AppConfig.isCenterTitleApp() && "".equals(tabName)){
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
					params.addRule(RelativeLayout.CENTER_IN_PARENT);
				}
			} else {
				// 同一用户再次进入时只刷新当前页面
				if (AppConfig.isMayilian() && "".equals(getCurrentTabConfig().getTabName())) {
					webView.reload();
				}
				if (AppConfig.isReloadFlavor() && "".equals(getCurrentTabConfig().getTabName())) {
					webView.reload();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void refresh() {
		super.refresh();
		// && binds tighter than ||, so this reads isResetUserOnTabSwitch() || (isInlineLinkMode()
		// && tabIndex == 2); either case forces loadTabUrl to rebuild the page.
		if (AppConfig.isResetUserOnTabSwitch() ||  AppConfig.isInlineLinkMode() && tabIndex == 2) {
			loadedUser = null;
		}
		loadTabUrl();
	}

	/** 拼接用户、设备和位置参数 */
	private StringBuilder appendParams(StringBuilder sb, User user, boolean isLogin) {
		// A null pageUrl becomes empty so the contains call below cannot throw.
		if (pageUrl == null) {
			pageUrl = "";
		}
		// Picks the separator: "page?a=1" gets "&userid=", "page?a=1&" gets "userid=", and "page"
		// gets "?userid=". For user 42 signed in on Wi-Fi, "page?a=1" becomes
		// "page?a=1&userid=42&anonymous=1&wifi=1&imei=…".
		if (pageUrl != null && pageUrl.contains("?")) {
			if (pageUrl.endsWith("&")) {
				sb.append("userid=");
			} else {
				sb.append("&userid=");
			}
		} else {
			sb.append("?userid=");
		}
		// A null user gives an empty userid. Latitude, longitude, province and city come from
		// preferences and default to empty strings.
		sb.append(user != null ? (Object) user.userId() : "")
				.append("&anonymous=").append(isLogin ? 1 : 0)
				.append("&wifi=").append((NetworkUtil.isWifi(MainApplication.getInstance())) ? "1" : "0")
				.append("&imei=").append(DensityUtil.getImei(MainApplication.getInstance()))
				.append("&pfAppName=").append(PlatformInfo.getAppName(MainApplication.getInstance()))
				.append("&appname=").append(AppInfo.appName)
				.append("&api_appname=").append(PlatformInfo.getAppName(MainApplication.getInstance()))
				.append("").append(NetConfig.getPfvc())
				.append("&type=").append(NetConfig.clientType)
				.append("&lat=").append(PreferenceUtil.getInstance().getString("KEY_LAT", ""))
				.append("&long=").append(PreferenceUtil.getInstance().getString("KEY_LNG", ""))
				.append("&province=").append(PreferenceUtil.getInstance().getString("KEY_PROVINCE", "")).append("")
				.append(PreferenceUtil.getInstance().getString("KEY_CITY", ""));
		// StringUtils.appendExtraParams adds more parameters to the same builder; the returned
		// builder is the one passed in.
		StringUtils.appendExtraParams(pageUrl, user, sb);
		return sb;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// For inline-link mode on tab 2, clearing loadedUser makes every resume rebuild the page;
		// other tabs reload only under loadTabUrl's own rules.
		if (AppConfig.isInlineLinkMode() && tabIndex == 2) {
			loadedUser = null;
		}
		loadTabUrl();
		// 把上次与本次进入的时间戳传给页面
		if (AppConfig.isMayilian() && resumeFromBackground) {
			if (NetworkUtil.isNetworkAvailable()) {
				webView.post(new Runnable() {
					@Override
					public void run() {
						long start = System.currentTimeMillis();
						long end = PreferenceUtil.getInstance().getLong("MA_YI_LAST_STAMP", 0L);
						if (end != 0L) {
							if(loadedUser != null) {
								webView.loadUrl("javascript:isPushAnimation(\'" + end + "\',\'" + start + "\',\'" + loadedUser.userId()+ "\')");
							}
						}
						PreferenceUtil.getInstance().put("MA_YI_LAST_STAMP", start);
					}
				});
			}
		}
		// Cleared on every resume, so later tab switches inside the app are not treated as returns
		// from the background.
		resumeFromBackground = false;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Only a stop that leaves the app in the background arms the timestamp call in the next
		// onResume.
		if (!ForegroundUtil.isForeground()) {
			resumeFromBackground = true;
		}
	}
	
	@Override
	public void onJSClick(JSClick jsClick) {
		// Kept in the jsClick field because the 250004 response in onHttpResponse reads
		// redirecturl from the last click.
		this.jsClick = jsClick;
		try {
			// One SearchResultItem is reused and overwritten with the fields of each click; the
			// image list holds the single image of the click.
			if(searchResultItem==null){
				searchResultItem = new SearchResultItem();
			}
			searchResultItem.title_$eq(jsClick.title());
			searchResultItem.keyword_$eq(jsClick.keyword());
			searchResultItem.srpId_$eq(jsClick.srpId());
			searchResultItem.md5_$eq(jsClick.md5());
			searchResultItem.url_$eq(jsClick.url());
			ArrayList<String> imageList = new ArrayList<String>();
			imageList.add(jsClick.image());
			searchResultItem.image_$eq(new ArrayList<String>(imageList));
			searchResultItem.description_$eq(jsClick.description());
			searchResultItem.callback_$eq(jsClick.getCallback());
			// Order of checks: publishMsg, then mall pay, then continue pay, then the rest.
			// GET_SETTING_ID also falls through to return-mall or JsActionHandler.
			if("publishMsg".equals(jsClick.getCategory())){
				User user = UserManager.getInstance().getUser();
				boolean isLogin = false;
				if (user != null && user.userType().equals("1")) {
					isLogin = true;
				}
				// A user who is not signed in is sent to login and the click is dropped; it is not
				// replayed after login.
				if (!isLogin) {
					LoginNavigator.startLogin(getContext(), true);
					return;
				}
				// Request 10005 opens the publish screen with the click's id and srp id only on
				// success; errors and start events are ignored.
				PublishRequest request = new PublishRequest(10005, new HttpResponseListener() {
					@Override
					public void onHttpError(HttpRequest baseHttpRequest) {
					}

					@Override
					public void onHttpResponse(HttpRequest baseHttpRequest) {
						CircleNavigator.startPublish(getContext(), null, jsClick.getId(), jsClick.getSrp_id(), 1, UserManager.getInstance().getUserName(), "");
					}

					@Override
					public void onHttpStart(HttpRequest baseHttpRequest) {
					}
				});
				request.setParams(UserManager.getInstance().getToken(), jsClick.getId(), "");
				RequestManager.getInstance().addRequest(request);
			} else if (jsClick.isMallPay()) { // 判断是否是支付方式
				User user = UserManager.getInstance().getUser();
				boolean isLogin = false;
				if (user != null && user.userType().equals("1")) {
					isLogin = true;
				}
				if(isLogin) {
					AppNavigator.startPay(activity, jsClick, true, true);
				} else {
					LoginNavigator.startLogin(getActivity(), true);
				}
			} else if (jsClick.isContinuePay()) { // h5页面 继续支付 跳转到订单页面
				// Loads the order list URL stored in preferences, or the built-in default when
				// none is stored.
				webView.post(new Runnable() {
					@Override
					public void run() {
						String mallorderurl = PreferenceUtil.getInstance().getString("", "http://shop.example/orderlists.php");
						webView.loadUrl(mallorderurl);
					}
				});
			} else {
				if("GET_SETTING_ID".equals(jsClick.getCategory())) {
					// 发送请求取得“我的”栏目配置信息
					RequestManager.getInstance().requestMineInfo(100, UserManager.getInstance().getToken(), this);
				}
				// Loads the URL that the 250004 response saved under YDYPT_RETURN_MAIL, and falls
				// back to the order list URL.
				if (jsClick.isReturnMall()){ // 返回商城页面
					webView.post(new Runnable() {
						@Override
						public void run() {
							String mallorderurl = PreferenceUtil.getInstance().getString("", "http://shop.example/orderlists.php");
							String nativeorderurl = PreferenceUtil.getInstance().getString("YDYPT_RETURN_MAIL", mallorderurl);
							webView.loadUrl(nativeorderurl);
						}
					});
				} else {
					jsActionResult = JsActionHandler.handle(getActivity(), jsClick, searchResultItem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHttpResponse(HttpRequest request) {
		// super handles the response first; the ids below add this fragment's own handling.
		super.onHttpResponse(request);
		switch(request.getRequestId()) {
			case 250004 :{
				JsonObject obj = ((HttpResponse) request.getResponse()).getBody();
				// Code "0" means failure and shows the server's msg. Otherwise the redirect URL is
				// saved for a later return to the mall, and the pay screen opens with only the
				// enabled methods; if both are off, a toast is shown.
				if(obj.get("code").getAsString().equals("0")) { // code为0时提示返回的信息
					Toast.makeText(getActivity(), obj.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
				} else {
					PreferenceUtil.getInstance().put("YDYPT_RETURN_MAIL",jsClick.redirecturl);
					try {
					boolean alipay = obj.get("aliPayInfo").getAsBoolean();
					boolean webpay = obj.get("wxPayInfo").getAsBoolean();
					if (!alipay && !webpay) {
						Toast.makeText(getActivity(), "商城暂不支持支付", Toast.LENGTH_SHORT).show();
					} else {
						AppNavigator.startPay(getActivity(), jsClick, webpay, alipay);
					}
					}catch (Exception e){
						Log.e("PAY_GET", e.getMessage()+"");
						Toast.makeText(getActivity(), e.getMessage()+"", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			case 100 : {
				String json = ((HttpResponse) request.getResponse()).getBody().toString();
				try {
					// Stores the id of each "reader" or "setting" entry, and a later entry of the
					// same category overwrites an earlier one. Malformed JSON throws before any
					// put, so MINE_JSON stays as it was.
					MineBean mineBean = new Gson().fromJson(json, MineBean.class);
					List<MineBean.MineInfo> list = mineBean.getMineInfo();
					for(int i = 0 ; i < list.size(); i++){
						MineBean.MineInfo minInfo = list.get(i);
						String category = minInfo.getCategory();
						if("reader".equals(category)){
							PreferenceUtil.getInstance().put("READER_ID", minInfo.getId());
						} else if("setting".equals(category)){
							PreferenceUtil.getInstance().put("SETTING_ID", minInfo.getId());
						}
					}
					// 将json 保存起来
					PreferenceUtil.getInstance().put("MINE_JSON", json);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} 
				break;
			}
		}
	}

	@Override
	public void onHttpError(HttpRequest request) {
		super.onHttpError(request);
	}

}
