/*
 * Shows one tab's web page in a CGridWebView. It builds the page URL from the tab bar
 * configuration, then appends user, network, device and location query parameters, and reloads the
 * page only when the user changes or another listed condition holds. A WebViewClient tracks load
 * state in the flags pageLoaded, urlRedirected, reloading and hasSpecialUrl, and those flags
 * decide whether a tapped link opens through AppNavigator or stays in this view. Clicks that the
 * page reports through the JS bridge arrive at onJSClick, which sends each one to publishing,
 * payment, a mall page or JsActionHandler. Replies to request 100 store mine-info ids in
 * preferences, and replies to request 250004 continue a payment for the most recent click.
 */
package com.veldania.priritor.ydypt.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.priritor.platform.utils.LoginNavigator;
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
import com.veldania.priritor.utils.NetworkUtil;
import com.veldania.priritor.ui.LoadingView;
import com.veldania.priritor.ui.webview.JavascriptInterface;
import com.veldania.priritor.utils.ForegroundUtil;
import com.veldania.priritor.utils.DensityUtil;
import com.veldania.priritor.utils.JsActionHandler;
import com.veldania.priritor.utils.AppNavigator;
import com.veldania.priritor.utils.PreferenceUtil;
import com.veldania.priritor.utils.StringUtils;
import com.veldania.priritor.utils.WebUrlStore;
import com.veldania.priritor.utils.UserManager;
import com.veldania.priritor.utils.ZSSecret;
import com.veldania.priritor.ydypt.module.CloudingConfigBean;
import com.veldania.priritor.ydypt.module.MineBean;
import com.veldania.priritor.ydypt.ui.webview.CGridWebView;
import com.veldania.priritor.ydypt.utils.ThemeUtils;
import com.veldania.priritor.ydypt.utils.YDYBaseWebChromeClient;

import appinfo.AppInfo;

import imagemenu.ImageLongPressMenu;

import config.AppConfig;

import http.HttpResponseListener;
import http.RequestManager;
import http.HttpRequest;


import im.PublishRequest;

import java.util.ArrayList;
import java.util.List;

public class WebGridFragment2 extends BaseTabFragment implements JavascriptInterface.JSClickListener {

	/**
	 * Assigned in onCreateView and used by loadTabPage, onResume and onJSClick, so those paths
	 * need onCreateView to have run first.
	 */
	CGridWebView gridWebView;
	/**
	 * Pending file-chooser callbacks, one for the single-Uri API and one for the array API. They
	 * are handed to the chrome client, and the fallback in onActivityResult answers them once and
	 * then clears them.
	 */
	ValueCallback<Uri> uploadMessage;
	ValueCallback<Uri[]> uploadMessageAboveL;
	/**
	 * Created on the first click and reused afterwards; onJSClick overwrites every field it copies
	 * from each new click.
	 */
	private SearchResultItem searchResultItem;
	/**
	 * Holds what JsActionHandler.handle returned for the latest click that reached it.
	 */
	private int jsResult;
	/**
	 * Read from the arguments, where -1 means use the activity's current tab. Only the
	 * MainActivity branch of loadTabPage reads it.
	 */
	private int tabIndex;
	private TextView titleView;
	/**
	 * The latest click. A reply to request 250004 reads its redirecturl and passes it to startPay,
	 * so each reply pairs with whichever click came last, not necessarily the one that caused it.
	 */
	JSClick payClick;

	@Override
	public View onCreateView(LayoutInflater infalter, ViewGroup container,
			Bundle savedState) {
		// Inflated without a parent, so the layout's root layout parameters are not applied here.
		View ret = View.inflate(getActivity(),
				R.layout.layout_fragment_webgrid, null);
		gridWebView = (CGridWebView) ret.findViewById(R.id.wv_grid);
		gridWebView.setJSClickListener(this);
		gridWebView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The hit test reflects the last touch. Only image and image-link hits open the
				// menu, which receives the image URL from getExtra.
				HitTestResult htr = gridWebView.getHitTestResult();
				if (htr.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE
						|| htr.getType() == HitTestResult.IMAGE_TYPE) {
					new ImageLongPressMenu(getActivity(), htr.getExtra()).show();
				}
				// Returning false leaves the long press unconsumed, so the view's default
				// long-press handling still runs.
				return false;
			}
		});
		gridWebView.setHorizontalScrollBarEnabled(false);
		titleView = (TextView) ret.findViewById(R.id.tv_news_title);
		loadingView = new LoadingView(getActivity(),ret.findViewById(R.id.ll_data_loading));
		loadingView.showLoading();
		ThemeUtils.setTitleTextStyle(titleView);

		// Null when the host activity is neither MainActivity nor MainAppCompatActivity; the null
		// checks below then skip the first branch.
		CloudingConfigBean.CloudingTab tab = getCurrentTabConfig();
		if ((AppConfig.isAfb() && tab != null && "".equals(tab.getTabName()))
				||(AppConfig.isCenterTitleApp() && tab != null && "".equals(tab.getTabName()))) {
			ret.findViewById(R.id.ll_news_title).setVisibility(View.GONE);
		} else if (AppConfig.isHuiai()) {
			ret.findViewById(R.id.ll_news_title).setBackgroundColor(
					Color.parseColor(""));
			TextView lejuanView = (TextView) ret
					.findViewById(R.id.huiai_lejuan);
			lejuanView.setVisibility(View.VISIBLE);
			lejuanView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Signed-in users open a page on the Huiai host; everyone else is sent to
					// login first.
					if (AppNavigator.isLoggedIn()) {
						// 登录
						AppNavigator.openWebPage(context, "",
								UrlConfig.getHuiaiHost() + "webHtml/ljAdd",
								"interactWeb", 1);
					} else {
						LoginNavigator.startLogin(context, true);
					}
				}
			});
			// Centres the title inside its RelativeLayout bar and makes it white to match the
			// coloured background.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView
					.getLayoutParams();
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			titleView.setTextColor(Color.WHITE);
		} else {
			initTitleBar(ret, R.id.ll_news_title);
		}
		gridWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Any navigation that arrives before onPageFinished counts as a redirect, because
				// pageLoaded stays false until a finish with no redirect pending.
				pageLoaded = false;
			}

			public void onPageFinished(WebView view, String url) {
				// On a redirect chain, pageLoaded stays false and the redirect flag is consumed,
				// so a later finish can mark the page loaded. Example: start A sets pageLoaded
				// false; a jump to B sets urlRedirected; the first finish only clears
				// urlRedirected; the next finish sets pageLoaded and clears reloading.
				if (!urlRedirected)
					pageLoaded = true;
				if (pageLoaded && !urlRedirected)
					reloading = false;
				else
					urlRedirected = false;
				// Hidden on every finish, including finishes that belong to a redirect.
				loadingView.hideLoading();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A link followed before the page has finished loading is treated as a redirect
				// rather than a user tap.
				if (!pageLoaded)
					urlRedirected = true;
				// Every URL seen here is saved, redirects included.
				WebUrlStore.saveUrl(getActivity(), url);
				HitTestResult hitTestResult = view.getHitTestResult();// 获取用户操作信息
				if (!StringUtils.isEmpty(url) && url.contains(""))
					hasSpecialUrl = true;
				// The hit test is null when navigation has no touch behind it, and such navigation
				// goes straight to the load at the end.
				if (hitTestResult != null) {
					switch (hitTestResult.getType()) {
					case HitTestResult.SRC_IMAGE_ANCHOR_TYPE: // 点击图片
					case HitTestResult.SRC_ANCHOR_TYPE: // 点击超链接
					case HitTestResult.IMAGE_TYPE: // 点击图片
					case HitTestResult.UNKNOWN_TYPE: // 未知项
						// For a real tap on a loaded page, with inline links off, the title shown
						// and no special URL seen, the link opens outside via AppNavigator and
						// returning true cancels it here. In any other case it loads in this view.
						if (!urlRedirected) {
							if (pageLoaded && !AppConfig.isInlineLinkMode() && !AppConfig.isTitleHidden() && !hasSpecialUrl) {
								AppNavigator.openUrl(context, url,"");
								return true;
							} else {
								view.loadUrl(url);
								return false;
							}
						} else {
							// While loadTabPage's reload is in progress, redirects stay in this
							// view. Once the page is loaded, later redirects open outside unless a
							// special URL was seen.
							if (reloading) {
								view.loadUrl(url);
								return false;
							} else {
								if (pageLoaded && !hasSpecialUrl) {
									AppNavigator.openUrl(context, url, "");
									return true;
								} else {
									view.loadUrl(url);
									return false;
								}
							}
						}
					// Every path in the case group above returns, so only the other hit types
					// reach here.
					default:
						break;
					}
				}
				view.loadUrl(url);
				return false;
			}
		});
		// 获取定位权限
		gridWebView.getSettings().setGeolocationEnabled(true);
		// Kept in a field so onActivityResult can forward file-chooser results to the same client.
		gridWebView.setWebChromeClient(chromeClient = new YDYBaseWebChromeClient(getActivity(), uploadMessage, uploadMessageAboveL) {
		});

		if (AppConfig.isTitleHidden()) {
			ret.findViewById(R.id.ll_news_title).setVisibility(View.GONE);
		}

		// Arguments must be present at this point; a missing key yields -1, which means the
		// current tab.
		tabIndex = getArguments().getInt("tabIndex", -1);

		loadTabPage();
		// Request id 100 is handled in onHttpResponse, which stores the reader and setting ids.
		if (AppConfig.isAfb() || AppConfig.isCloudShop(getContext())) {
			RequestManager.getInstance().requestMineInfo(100, UserManager.getInstance().getToken(), this);
		}
		return ret;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The chrome client, when present, owns chooser results; the block below runs only if it
		// was never created.
		if (chromeClient != null)
			chromeClient.onActivityResult(requestCode, resultCode, intent);
		else {
			if (requestCode == 1) {
				if (null == uploadMessage
						&& null == uploadMessageAboveL)
					return;
				// A cancelled result or a missing intent gives null, which is passed on so the
				// chooser is still answered.
				Uri result = intent == null || resultCode != getActivity().RESULT_OK ? null
						: intent.getData();
				// API 21 and above use the array callback, and older versions use the single-Uri
				// callback.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
					if (uploadMessageAboveL != null) {
						if(result != null)
							uploadMessageAboveL.onReceiveValue(new Uri[]{result});
						else
							uploadMessageAboveL.onReceiveValue(null);
						// Cleared so the same callback is never answered twice.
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
	 * Looks up the tab at the activity's current index in the application's tab list. Returns null
	 * for any other activity type, and list.get throws if the index is out of range.
	 */
	private CloudingConfigBean.CloudingTab getCurrentTabConfig() {
		CloudingConfigBean.CloudingTab tab = null;
		if (getActivity() instanceof MainActivity) {
			MainActivity mActvity = (MainActivity) getActivity();
			tab = MainApplication.getInstance().getTabBarConfigList().get(mActvity.getCurrentTab());
		} else if (getActivity() instanceof MainAppCompatActivity) {
			MainAppCompatActivity mActivity = (MainAppCompatActivity) getActivity();
			tab = MainApplication.getInstance().getTabBarConfigList().get(mActivity.getCurrentTab());
		}
		return tab;
	}

	/**
	 * The user the page was last built for. Matching users skip a rebuild, while null forces one
	 * on the next call.
	 */
	private User lastUser;
	private String urlParams;
	private String currentUrl = UrlConfig.CLOUDING_GRID;
	private String tabName = "";
	/**
	 * Starts true so that links tapped before the first onPageStarted count as taps, not
	 * redirects.
	 */
	boolean pageLoaded = true;
	boolean urlRedirected = false;
	boolean reloading = false;
	boolean hasSpecialUrl = false;
	boolean hasMallUrl = false;

	private void loadTabPage() {
		// Keeps redirects caused by this load inside the view until onPageFinished clears the
		// flag.
		reloading = true;
		User user = UserManager.getInstance().getUser();
		String wv_gridurl = gridWebView.currentUrl;//获得url
		if (!StringUtils.isEmpty(wv_gridurl) && wv_gridurl.contains(""))
			hasSpecialUrl = true;
		if (!StringUtils.isEmpty(wv_gridurl) && wv_gridurl.contains(""))
			hasMallUrl = true;
		// 用户变化或发表过帖子等情况下重新加载页面
		if (AppConfig.isAfb() || PublishActivity.ISSENDSUCCESS || AppConfig.isTitleHidden() || hasMallUrl
				|| user == null || lastUser == null || !lastUser.equals(user)) {
			// Cleared here so one successful post triggers only one reload.
			PublishActivity.ISSENDSUCCESS = false;
			if (getActivity() instanceof MainActivity) {
				MainActivity mActvity = (MainActivity) getActivity();
				ArrayList<CloudingConfigBean.CloudingTab> mCloudingTabs = MainApplication
						.getInstance().getTabBarConfigList();
				CloudingConfigBean.CloudingTab tab = null;
				// tabIndex from the arguments takes priority over the activity's selected tab.
				if (tabIndex != -1)
					tab = mCloudingTabs.get(tabIndex);
				else
					tab = mCloudingTabs.get(mActvity.getCurrentTab());
				tabName = tab.getTabName();
				String tabType = tab.getTabType().toUpperCase();
				// These tab types return without loading or setting the title. lastUser is also
				// left unchanged, so the next call checks again.
				if ("HOMEPAGE".equals(tabType)
						|| "INTERACTWEBTAB1".equals(tabType)
						|| "INTERACTWEBTAB111".equals(tabType)
						|| "INTERACTWEBTAB".equals(tabType)
						|| "INTERACTWEB".equals(tabType))
					return;
				if (!tabType.contains("")
						&& !tabType.equals("")
						&& !tabType.equals("INKE")
						&& !tabType.equals("")
						&& !tabType.equals("STAR"))
					lastUser = null;
				boolean islogin = false;
				// islogin is true only for userType "1", and appendUserParams sends it as
				// anonymous=1, otherwise 0.
				if (user != null && user.userType().equals("1"))
					islogin = true;
				StringBuilder urlParams = new StringBuilder();
				// Builds a URL with the face image and encrypted JSON of userId and userName; all
				// three stay empty when nobody is logged in.
				if (AppConfig.isAfb() && "".equals(tab.getTabName())) {
					String userName = "";
					String userId = "";
					String picurl = "";
					//获取登录的用户信息
					if (AppNavigator.isLoggedIn()) {// 登录
						userName = user.userName();
						userId = user.userId() + "";
						picurl = user.image();
					}
					currentUrl = UrlConfig.afbOperation
							+ "?face_img="
							+ picurl
							+ ""
							+ ZSSecret
							.encrypt("{\"userId\":\""
									+ userId
									+ "\",\"userName\":\""
									+ userName
									+ "\"}");
				}  else if (AppConfig.isCloudShop(getContext())
						&& "".equals(tab.getTabName())) {
					currentUrl = "https://shop.example/app/index.php?i=6&c=entry&m=ewei_shopv2&do=mobile&r=member";
				}
				else {
					currentUrl = tab.getTabUrl();
				}
				// 参数中的tabUrl优先
				if (getArguments() != null) {
					String url = getArguments().getString("tabUrl");
					if (url != null)
						currentUrl = url;
				}

				// With no URL nothing loads, and the cleared lastUser makes the next call try
				// again.
				if (StringUtils.isEmpty(currentUrl)) {
					lastUser = null;
					return;
				}
				// Recorded before loading so that a later call with the same user skips the
				// rebuild.
				lastUser = user;
				urlParams = appendUserParams(urlParams, user, islogin);
				// Saves the base URL without the appended parameters.
				WebUrlStore.saveUrl(context, currentUrl);
				if (urlParams != null) {
					this.urlParams = urlParams.toString();
					gridWebView.loadUrl(currentUrl + this.urlParams);
				} else {
					gridWebView.loadUrl(currentUrl);
				}
			} else if (getActivity() instanceof MainAppCompatActivity) {
				// Same steps as the MainActivity branch, except that tabIndex is ignored and
				// INTERACTWEB is not among the early-return types.
				MainAppCompatActivity mActvity = (MainAppCompatActivity) getActivity();
				ArrayList<CloudingConfigBean.CloudingTab> mCloudingTabs = MainApplication
						.getInstance().getTabBarConfigList();
				CloudingConfigBean.CloudingTab tab = null;
				tab = mCloudingTabs.get(mActvity.getCurrentTab());
				tabName = tab.getTabName();
				String tabType = tab.getTabType().toUpperCase();
				if ("HOMEPAGE".equals(tabType)
						|| "INTERACTWEBTAB1".equals(tabType)
						|| "INTERACTWEBTAB111".equals(tabType)
						|| "INTERACTWEBTAB".equals(tabType))
					return;
				if (!tabType.contains("")
						&& !tabType.equals("")
						&& !tabType.equals("INKE")
						&& !tabType.equals("")
						&& !tabType.equals("STAR"))
					lastUser = null;
				boolean islogin = false;
				if (user != null && user.userType().equals("1"))
					islogin = true;
				StringBuilder urlParams = new StringBuilder();
				if (AppConfig.isAfb() && "".equals(tab.getTabName())) {
					String userName = "";
					String userId = "";
					String picurl = "";
					if (AppNavigator.isLoggedIn()) {// 登录
						userName = user.userName();
						userId = user.userId() + "";
						picurl = user.image();
					}
					currentUrl = UrlConfig.afbOperation
							+ "?face_img="
							+ picurl
							+ ""
							+ ZSSecret
							.encrypt("{\"userId\":\""
									+ userId
									+ "\",\"userName\":\""
									+ userName
									+ "\"}");
				} else if (AppConfig.isCloudShop(getContext())
						&& "".equals(tab.getTabName())) {
					currentUrl = "https://shop.example/app/index.php?i=6&c=entry&m=ewei_shopv2&do=mobile&r=member";
				}
				else {
					currentUrl = tab.getTabUrl();
				}
				// 参数中的tabUrl优先
				if (getArguments() != null) {
					String url = getArguments().getString("tabUrl");
					if (url != null)
						currentUrl = url;
				}
				if (StringUtils.isEmpty(currentUrl)) {
					lastUser = null;
					return;
				}
				lastUser = user;
				urlParams = appendUserParams(urlParams, user, islogin);
				WebUrlStore.saveUrl(context, currentUrl);
				if (urlParams != null) {
					this.urlParams = urlParams.toString();
					gridWebView.loadUrl(currentUrl + this.urlParams);
				} else {
					gridWebView.loadUrl(currentUrl);
				}
			}
			// Reached after either branch; the early returns above skip it.
			titleView.setText(tabName);
			if (AppConfig.isCenterTitleApp() && "".equals(tabName)) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView
						.getLayoutParams();
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
			}
		} else if (AppConfig.isMayilian() && "".equals(getCurrentTabConfig().getTabName())) {
			// When nothing required a rebuild, this case reloads the current page in place.
			gridWebView.reload();
		}
	}

	@Override
	public final void refresh() {
		super.refresh();
		// Clearing lastUser makes loadTabPage rebuild even when the user is unchanged.
		if (AppConfig.isResetUserOnTabSwitch())
			lastUser = null;
		loadTabPage();
	}

	/**
	 * Appends to the given builder and returns that same builder. The first separator depends on
	 * currentUrl: "h/p?a=1" gets "&userid=", "h/p?a=1&" gets "userid=" and "h/p" gets "?userid=".
	 * Parameters follow in a fixed order, with preference values defaulting to "", and
	 * StringUtils.appendExtraParams may add more.
	 */
	private StringBuilder appendUserParams(StringBuilder urlParams, User user,
			boolean islogin) {
		// A null URL becomes "", which has no "?", so the parameters start with "?userid=".
		if (currentUrl == null)
			currentUrl = "";
		if (currentUrl != null && currentUrl.contains("?")) {
			if (currentUrl.endsWith("&"))
				urlParams.append("userid=");
			else 	urlParams.append("&userid=");
		} else
			urlParams.append("?userid=");
		urlParams.append(user != null ? user.userId() : "")
				.append("&anonymous=").append(islogin ? 1 : 0)
					.append("&wifi=").append(NetworkUtil.isWifi(MainApplication.getInstance()) ? "1" : "0")
					.append("&imei=").append(DensityUtil.getImei(MainApplication.getInstance()))
					.append("&pfAppName=").append(PlatformInfo.getAppName(MainApplication.getInstance()))
					.append("&appname=").append(AppInfo.appName)
					.append("&api_appname=").append(PlatformInfo.getAppName(MainApplication.getInstance())).append("")
					.append(NetConfig.getPfvc())
					.append("&type=").append(NetConfig.clientType)
					.append("&lat=").append(PreferenceUtil.getInstance().getString("KEY_LAT", ""))
					.append("&long=").append(PreferenceUtil.getInstance().getString("KEY_LNG", ""))
					.append("&province=").append(PreferenceUtil.getInstance().getString("KEY_PROVINCE", "")).append("")
					.append(PreferenceUtil.getInstance().getString("KEY_CITY", ""));
		StringUtils.appendExtraParams(currentUrl, user, urlParams);
		return urlParams;
	}

	/**
	 * Static, so it is shared by every instance. onResume clears it and onStop sets it again when
	 * the app leaves the foreground, so the check runs once per return from the background.
	 */
	public static boolean needPushCheck = true;

	@Override
	public void onResume() {
		super.onResume();

		loadTabPage();
		if (AppConfig.isMayilian() && needPushCheck&& !NetworkUtil.isBlocked()) {
			gridWebView.post(new Runnable() {
				@Override
				public void run() {
					// Posted, so it runs after onResume returns. The page script is called only
					// when an earlier stamp exists (0 means none) and a page user is known. The
					// current stamp is saved every time.
					long currentStamp = System.currentTimeMillis();
					long lastStamp = PreferenceUtil.getInstance().getLong("MA_YI_LAST_STAMP", 0L);
					if (lastStamp != 0 && lastUser != null) {
						gridWebView.loadUrl("javascript:isPushAnimation('"
										+ lastStamp + "','" + currentStamp + "','"
										+ lastUser.userId() + "')");
					}
					PreferenceUtil.getInstance().put("MA_YI_LAST_STAMP", currentStamp);
				}
			});
		}
		needPushCheck = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		if (!ForegroundUtil.isForeground())
			needPushCheck = true;
	}

	// ///////////////////////////js监听/////////////////////////
	@Override
	public void onJSClick(final JSClick jsClick) {
		// Stored for onHttpResponse, which needs this click when a request 250004 reply arrives.
		payClick = jsClick;
		try {
			if (searchResultItem == null) {
				searchResultItem = new SearchResultItem();
			}
			searchResultItem.title_$eq(jsClick.title());
			searchResultItem.keyword_$eq(jsClick.keyword());
			searchResultItem.srpId_$eq(jsClick.srpId());
			searchResultItem.md5_$eq(jsClick.md5());
			searchResultItem.url_$eq(jsClick.url());
			ArrayList<String> img = new ArrayList<String>();
			// The click's single image becomes a one-element list on the item.
			img.add(jsClick.image());
			searchResultItem.image_$eq(new ArrayList<String>(img));
			searchResultItem.description_$eq(jsClick.description());
			searchResultItem.callback_$eq(jsClick.getCallback());
			// For publishing, signed-in users send request 10005 and the publish screen opens on
			// its response. Start and error callbacks do nothing. Everyone else is sent to login.
			if (("publishMsg").equals(jsClick.getCategory())) {

				User user = UserManager.getInstance().getUser();
				boolean islogin = false;
				if (user != null && user.userType().equals("1"))
					islogin = true;
				if (islogin) {
					PublishRequest request = new PublishRequest(10005,
							new HttpResponseListener() {
								@Override
								public void onHttpStart(HttpRequest httpRequest) {

								}

								@Override
								public void onHttpResponse(HttpRequest httpRequest) {
									CircleNavigator.startPublish(getContext(), null, jsClick.getId(), jsClick.getSrp_id(),1,UserManager.getInstance().getUserName(),"");
								}

								@Override
								public void onHttpError(HttpRequest httpRequest) {

								}
							});
					request.setParams(UserManager.getInstance().getToken(), jsClick.getId(), "");
					RequestManager.getInstance().addRequest(request);
				} else {
					LoginNavigator.startLogin(getContext(), true);
				}
			} else if (jsClick.isMallPay()) {
				User user = UserManager.getInstance().getUser();
				boolean islogin = false;
				if (user != null && user.userType().equals("1"))
					islogin = true;
				if (islogin) {
					AppNavigator.startPay(context,jsClick, true, true);
				} else {
					LoginNavigator.startLogin(getActivity(), true);
				}
			} else if (jsClick.isContinuePay()) {
				gridWebView.post(new Runnable() {

					@Override
					public void run() {
						String mallurl = PreferenceUtil.getInstance().getString("","http://mall.example/orderlists.php");
						gridWebView.loadUrl(mallurl);
					}
				});
			} else{
				// Asks for mine info again so the SETTING_ID stored by the request 100 reply is
				// refreshed. The click then continues to the checks below.
				if ("GET_SETTING_ID".equals(jsClick.getCategory())) {
					RequestManager.getInstance().requestMineInfo(100, UserManager.getInstance().getToken(), this);
				}
				// Loads the return URL stored by the last request 250004 reply, or the mall order
				// page if none has been stored.
				if (jsClick.isReturnMall()) {
					gridWebView.post(new Runnable() {

						@Override
						public void run() {
							String mallurl = PreferenceUtil.getInstance().getString("","http://mall.example/orderlists.php");
							String returnUrl = PreferenceUtil.getInstance().getString("YDYPT_RETURN_MAIL",mallurl);
							gridWebView.loadUrl(returnUrl);
						}
					});
				} else {
					jsResult = JsActionHandler.handle(getActivity(), jsClick,
							searchResultItem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHttpResponse(HttpRequest httpRequest) {
		super.onHttpResponse(httpRequest);
		switch (httpRequest.getRequestId()) {
			case 100:
				// Parses the reply into MineBean and stores the id of each "reader" and "setting"
				// entry. A later entry of the same category overwrites an earlier one.
				JsonObject reader_json = ((HttpResponse) httpRequest.getResponse()).getJson();
				try {
					Gson gson = new Gson();
					MineBean mineBean = gson.fromJson(reader_json.toString(), MineBean.class);
					List<MineBean.MineInfo> mineInfo = mineBean.getMineInfo();
					for (MineBean.MineInfo info : mineInfo) {
						String category = info.getCategory();
						if ("reader".equals(category)) {
							PreferenceUtil.getInstance().put("READER_ID", info.getId());
						} else if ("setting".equals(category)) {
							PreferenceUtil.getInstance().put("SETTING_ID", info.getId());
						}
					}
					// Stored only when parsing succeeded, because a syntax error jumps past this
					// line.
					PreferenceUtil.getInstance().put("MINE_JSON", reader_json.toString());
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				break;
			case 250004:
				JsonObject json = ((HttpResponse) httpRequest.getResponse()).getJson();
				// Code "0" shows the server message. Any other code saves the click's redirect URL
				// for the return-to-mall path and then checks which payment methods are available.
				if (json.get("code").getAsString().equals("0")) {
					Toast.makeText(getActivity(), json.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
				} else {
					PreferenceUtil.getInstance().put("YDYPT_RETURN_MAIL", payClick.redirecturl);
					try {
						boolean isAli = json.get("aliPayInfo").getAsBoolean();
						boolean isWeixin = json.get("wxPayInfo").getAsBoolean();
						// When both payment flags are false, the toast is shown and no payment
						// starts.
						if (!isAli && !isWeixin) {
							Toast.makeText(getActivity(), "\u5546\u57ce\u6682\u4e0d\u652f\u6301\u652f\u4ed8",
									Toast.LENGTH_SHORT).show();
							return;
						}
						AppNavigator.startPay(getActivity(), payClick,isWeixin, isAli);
					} catch (Exception e) {
						Log.e("PAY_GET", "" + e.getMessage());
						Toast.makeText(getActivity(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
		}
	}

	@Override
	public void onHttpError(HttpRequest httpRequest) {
		// Only delegates; failed requests have no handling in this fragment.
		super.onHttpError(httpRequest);

	}

	/**
	 * Null until onCreateView runs, and while it is null onActivityResult uses its own fallback.
	 */
	YDYBaseWebChromeClient chromeClient;

}
