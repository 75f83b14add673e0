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
import com.priritor.platform.utils.LoginUtils;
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
import com.veldania.priritor.net.NetworkUtil;
import com.veldania.priritor.ui.LoadingHelper;
import com.veldania.priritor.ui.webview.JavascriptInterface;
import com.veldania.priritor.utils.AppStateUtils;
import com.veldania.priritor.utils.DeviceUtils;
import com.veldania.priritor.utils.JSClickDispatcher;
import com.veldania.priritor.utils.PageLauncher;
import com.veldania.priritor.utils.PushAnimationUtils;
import com.veldania.priritor.utils.SharedPrefs;
import com.veldania.priritor.utils.StringHelper;
import com.veldania.priritor.utils.UrlTracker;
import com.veldania.priritor.utils.UserStore;
import com.veldania.priritor.utils.ZSSecret;
import com.veldania.priritor.ydypt.module.CloudingConfigBean;
import com.veldania.priritor.ydypt.module.MineBean;
import com.veldania.priritor.ydypt.ui.webview.CGridWebView;
import com.veldania.priritor.ydypt.utils.ViewStyleUtils;
import com.veldania.priritor.ydypt.utils.YDYBaseWebChromeClient;

import config.AppInfo;

import dialog.ImageLongPressMenu;

import flavor.ChannelConfig;

import http.HttpCallback;
import http.HttpManager;
import http.HttpRequest;

import login.LoginState;

import request.CircleRequest;

import java.util.ArrayList;
import java.util.List;

public class WebGridFragment2 extends BaseTabFragment implements JavascriptInterface.JSClickListener {

	CGridWebView gridWebView;
	ValueCallback<Uri> uploadMessage;
	ValueCallback<Uri[]> uploadMessageAboveL;
	private SearchResultItem searchResultItem;
	private int jsResult;
	private int tabIndex;
	private TextView titleView;
	JSClick payClick;

	@Override
	public View onCreateView(LayoutInflater infalter, ViewGroup container,
			Bundle savedState) {
		View ret = View.inflate(getActivity(),
				R.layout.layout_fragment_webgrid, null);
		gridWebView = (CGridWebView) ret.findViewById(R.ViewIds.wv_grid);
		gridWebView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				HitTestResult htr = gridWebView.getHitTestResult();
				if (htr.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE
						|| htr.getType() == HitTestResult.IMAGE_TYPE) {
					new ImageLongPressMenu(getActivity(), htr.getExtra()).show();
				}
				return false;
			}
		});
		gridWebView.setHorizontalScrollBarEnabled(false);
		titleView = (TextView) ret.findViewById(R.ViewIds.tv_news_title);
		loadingHelper = new LoadingHelper(getActivity(),ret.findViewById(R.ViewIds.ll_data_loading));
		loadingHelper.showLoading();
		ViewStyleUtils.toggleNightMode(titleView);

		CloudingConfigBean.CloudingTab tab = getCurrentTabConfig();
		if ((ChannelConfig.usesOperationPage() && tab != null && "".equals(tab.getTabName()))
				||(ChannelConfig.hidesMineTitle() && tab != null && "".equals(tab.getTabName()))) {
			ret.findViewById(R.ViewIds.ll_news_title).setVisibility(View.GONE);
		} else if (ChannelConfig.showsLejuanButton()) {
			ret.findViewById(R.ViewIds.ll_news_title).setBackgroundColor(
					Color.parseColor(""));
			TextView lejuanView = (TextView) ret
					.findViewById(R.ViewIds.huiai_lejuan);
			lejuanView.setVisibility(View.VISIBLE);
			lejuanView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (LoginState.isLoggedIn()) {
						// 登录
						PageLauncher.openWebPage(context, "",
								UrlConfig.getHuiaiHost() + "webHtml/ljAdd",
								"interactWeb", 1);
					} else {
						LoginUtils.startLogin(context, true);
					}
				}
			});
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView
					.getLayoutParams();
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			titleView.setTextColor(Color.WHITE);
		} else {
			initTitleBar(ret, R.ViewIds.ll_news_title);
		}
		gridWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				pageLoaded = false;
			}

			public void onPageFinished(WebView view, String url) {
				if (!urlRedirected)
					pageLoaded = true;
				if (pageLoaded && !urlRedirected)
					reloading = false;
				else
					urlRedirected = false;
				loadingHelper.hideLoading();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!pageLoaded)
					urlRedirected = true;
				UrlTracker.track(getActivity(), url);
				HitTestResult hitTestResult = view.getHitTestResult();// 获取用户操作信息
				if (!StringHelper.isEmpty(url) && url.contains(""))
					hasSpecialUrl = true;
				if (hitTestResult != null) {
					switch (hitTestResult.getType()) {
					case HitTestResult.SRC_IMAGE_ANCHOR_TYPE: // 点击图片
					case HitTestResult.SRC_ANCHOR_TYPE: // 点击超链接
					case HitTestResult.IMAGE_TYPE: // 点击图片
					case HitTestResult.UNKNOWN_TYPE: // 未知项
						if (!urlRedirected) {
							if (pageLoaded && !ChannelConfig.keepsLinksInPage() && !ChannelConfig.hidesTitleBar() && !hasSpecialUrl) {
								PageLauncher.openUrl(context, url,"");
								return true;
							} else {
								view.loadUrl(url);
								return false;
							}
						} else {
							if (reloading) {
								view.loadUrl(url);
								return false;
							} else {
								if (pageLoaded && !hasSpecialUrl) {
									PageLauncher.openUrl(context, url, "");
									return true;
								} else {
									view.loadUrl(url);
									return false;
								}
							}
						}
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
		gridWebView.setWebChromeClient(chromeClient = new YDYBaseWebChromeClient(getActivity(), uploadMessage, uploadMessageAboveL) {
		});

		if (ChannelConfig.hidesTitleBar()) {
			ret.findViewById(R.ViewIds.ll_news_title).setVisibility(View.GONE);
		}

		tabIndex = getArguments().getInt("tabIndex", -1);

		loadTabPage();
		if (ChannelConfig.usesOperationPage() || ChannelConfig.usesMemberShop(getContext())) {
			HttpManager.getInstance().requestMineInfo(100, UserStore.getInstance().getToken(), this);
		}
		return ret;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (chromeClient != null)
			chromeClient.onActivityResult(requestCode, resultCode, intent);
		else {
			if (requestCode == 1) {
				if (null == uploadMessage
						&& null == uploadMessageAboveL)
					return;
				Uri result = intent == null || resultCode != getActivity().RESULT_OK ? null
						: intent.getData();
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
					if (uploadMessageAboveL != null) {
						if(result != null)
							uploadMessageAboveL.onReceiveValue(new Uri[]{result});
						else
							uploadMessageAboveL.onReceiveValue(null);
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

	private User lastUser;
	private String urlParams;
	private String currentUrl = UrlConfig.CLOUDING_GRID;
	private String tabName = "";
	boolean pageLoaded = true;
	boolean urlRedirected = false;
	boolean reloading = false;
	boolean hasSpecialUrl = false;
	boolean hasMallUrl = false;

	private void loadTabPage() {
		reloading = true;
		User user = UserStore.getInstance().getUser();
		String wv_gridurl = gridWebView.loadedUrl;//获得url
		if (!StringHelper.isEmpty(wv_gridurl) && wv_gridurl.contains(""))
			hasSpecialUrl = true;
		if (!StringHelper.isEmpty(wv_gridurl) && wv_gridurl.contains(""))
			hasMallUrl = true;
		// 用户变化或发表过帖子等情况下重新加载页面
		if (ChannelConfig.usesOperationPage() || PublishActivity.ISSENDSUCCESS || ChannelConfig.hidesTitleBar() || hasMallUrl
				|| user == null || lastUser == null || !lastUser.equals(user)) {
			PublishActivity.ISSENDSUCCESS = false;
			if (getActivity() instanceof MainActivity) {
				MainActivity mActvity = (MainActivity) getActivity();
				ArrayList<CloudingConfigBean.CloudingTab> mCloudingTabs = MainApplication
						.getInstance().getTabBarConfigList();
				CloudingConfigBean.CloudingTab tab = null;
				if (tabIndex != -1)
					tab = mCloudingTabs.get(tabIndex);
				else
					tab = mCloudingTabs.get(mActvity.getCurrentTab());
				tabName = tab.getTabName();
				String tabType = tab.getTabType().toUpperCase();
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
				if (user != null && user.userType().equals("1"))
					islogin = true;
				StringBuilder urlParams = new StringBuilder();
				if (ChannelConfig.usesOperationPage() && "".equals(tab.getTabName())) {
					String userName = "";
					String userId = "";
					String picurl = "";
					//获取登录的用户信息
					if (LoginState.isLoggedIn()) {// 登录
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
				}  else if (ChannelConfig.usesMemberShop(getContext())
						&& "".equals(tab.getTabName())) {
					currentUrl = "http://shop.example/app/index.php?i=6&c=entry&m=ewei_shopv2&do=mobile&r=member";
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

				if (StringHelper.isEmpty(currentUrl)) {
					lastUser = null;
					return;
				}
				lastUser = user;
				urlParams = appendUserParams(urlParams, user, islogin);
				UrlTracker.track(context, currentUrl);
				if (urlParams != null) {
					this.urlParams = urlParams.toString();
					gridWebView.loadUrl(currentUrl + this.urlParams);
				} else {
					gridWebView.loadUrl(currentUrl);
				}
			} else if (getActivity() instanceof MainAppCompatActivity) {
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
				if (ChannelConfig.usesOperationPage() && "".equals(tab.getTabName())) {
					String userName = "";
					String userId = "";
					String picurl = "";
					if (LoginState.isLoggedIn()) {// 登录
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
				} else if (ChannelConfig.usesMemberShop(getContext())
						&& "".equals(tab.getTabName())) {
					currentUrl = "http://shop.example/app/index.php?i=6&c=entry&m=ewei_shopv2&do=mobile&r=member";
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
				if (StringHelper.isEmpty(currentUrl)) {
					lastUser = null;
					return;
				}
				lastUser = user;
				urlParams = appendUserParams(urlParams, user, islogin);
				UrlTracker.track(context, currentUrl);
				if (urlParams != null) {
					this.urlParams = urlParams.toString();
					gridWebView.loadUrl(currentUrl + this.urlParams);
				} else {
					gridWebView.loadUrl(currentUrl);
				}
			}
			titleView.setText(tabName);
			if (ChannelConfig.hidesMineTitle() && "".equals(tabName)) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView
						.getLayoutParams();
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
			}
		} else if (ChannelConfig.supportsPushAnimation() && "".equals(getCurrentTabConfig().getTabName())) {
			gridWebView.reload();
		}
	}

	@Override
	public final void onTabShow() {
		super.onTabShow();
		if (ChannelConfig.resetsUserOnTabShow())
			lastUser = null;
		loadTabPage();
	}

	private StringBuilder appendUserParams(StringBuilder urlParams, User user,
			boolean islogin) {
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
					.append("&imei=").append(DeviceUtils.getImei(MainApplication.getInstance()))
					.append("&pfAppName=").append(PlatformInfo.getAppName(MainApplication.getInstance()))
					.append("&appname=").append(AppInfo.appName)
					.append("&api_appname=").append(PlatformInfo.getAppName(MainApplication.getInstance())).append("")
					.append(NetConfig.getClientVersion())
					.append("&type=").append(NetConfig.clientType)
					.append("&lat=").append(SharedPrefs.getInstance().getString("KEY_LAT", ""))
					.append("&long=").append(SharedPrefs.getInstance().getString("KEY_LNG", ""))
					.append("&province=").append(SharedPrefs.getInstance().getString("KEY_PROVINCE", "")).append("")
					.append(SharedPrefs.getInstance().getString("KEY_CITY", ""));
		StringHelper.appendExtraParams(currentUrl, user, urlParams);
		return urlParams;
	}

	public static boolean needPushCheck = true;

	@Override
	public void onResume() {
		super.onResume();

		loadTabPage();
		if (ChannelConfig.supportsPushAnimation() && needPushCheck&& !PushAnimationUtils.isDisabled()) {
			gridWebView.post(new Runnable() {
				@Override
				public void run() {
					long currentStamp = System.currentTimeMillis();
					long lastStamp = SharedPrefs.getInstance().getLong("MA_YI_LAST_STAMP", 0L);
					if (lastStamp != 0 && lastUser != null) {
						gridWebView.loadUrl("javascript:isPushAnimation('"
										+ lastStamp + "','" + currentStamp + "','"
										+ lastUser.userId() + "')");
					}
					SharedPrefs.getInstance().putLong("MA_YI_LAST_STAMP", currentStamp);
				}
			});
		}
		needPushCheck = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		if (!AppStateUtils.isInForeground())
			needPushCheck = true;
	}

	// ///////////////////////////js监听/////////////////////////
	@Override
	public void onJSClick(final JSClick jsClick) {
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
			img.add(jsClick.image());
			searchResultItem.image_$eq(new ArrayList<String>(img));
			searchResultItem.description_$eq(jsClick.description());
			searchResultItem.callback_$eq(jsClick.getCallback());
			if (("publishMsg").equals(jsClick.getCategory())) {

				User user = UserStore.getInstance().getUser();
				boolean islogin = false;
				if (user != null && user.userType().equals("1"))
					islogin = true;
				if (islogin) {
					CircleRequest request = new CircleRequest(10005,
							new HttpCallback() {
								@Override
								public void onHttpStart(HttpRequest httpRequest) {

								}

								@Override
								public void onHttpResponse(HttpRequest httpRequest) {
									CircleNavigator.open(getContext(), null, jsClick.getId(), jsClick.getSrp_id(),1,UserStore.getInstance().getUserName(),"");
								}

								@Override
								public void onHttpError(HttpRequest httpRequest) {

								}
							});
					request.setParams(UserStore.getInstance().getToken(), jsClick.getId(), "");
					HttpManager.getInstance().execute(request);
				} else {
					LoginUtils.startLogin(getContext(), true);
				}
			} else if (jsClick.isMallPay()) {
				User user = UserStore.getInstance().getUser();
				boolean islogin = false;
				if (user != null && user.userType().equals("1"))
					islogin = true;
				if (islogin) {
					PageLauncher.startPay(context,jsClick, true, true);
				} else {
					LoginUtils.startLogin(getActivity(), true);
				}
			} else if (jsClick.isContinuePay()) {
				gridWebView.post(new Runnable() {

					@Override
					public void run() {
						String mallurl = SharedPrefs.getInstance().getString("","http://mall.example/orderlists.php");
						gridWebView.loadUrl(mallurl);
					}
				});
			} else{
				if ("GET_SETTING_ID".equals(jsClick.getCategory())) {
					HttpManager.getInstance().requestMineInfo(100, UserStore.getInstance().getToken(), this);
				}
				if (jsClick.isReturnMall()) {
					gridWebView.post(new Runnable() {

						@Override
						public void run() {
							String mallurl = SharedPrefs.getInstance().getString("","http://mall.example/orderlists.php");
							String returnUrl = SharedPrefs.getInstance().getString("YDYPT_RETURN_MAIL",mallurl);
							gridWebView.loadUrl(returnUrl);
						}
					});
				} else {
					jsResult = JSClickDispatcher.dispatch(getActivity(), jsClick,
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
				JsonObject reader_json = ((HttpResponse) httpRequest.getResponse()).json;
				try {
					Gson gson = new Gson();
					MineBean mineBean = gson.fromJson(reader_json.toString(), MineBean.class);
					List<MineBean.MineInfo> mineInfo = mineBean.getMineInfo();
					for (MineBean.MineInfo info : mineInfo) {
						String category = info.getCategory();
						if ("reader".equals(category)) {
							SharedPrefs.getInstance().putString("READER_ID", info.getId());
						} else if ("setting".equals(category)) {
							SharedPrefs.getInstance().putString("SETTING_ID", info.getId());
						}
					}
					SharedPrefs.getInstance().putString("MINE_JSON", reader_json.toString());
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				break;
			case 250004:
				JsonObject json = ((HttpResponse) httpRequest.getResponse()).json;
				if (json.get("code").getAsString().equals("0")) {
					Toast.makeText(getActivity(), json.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
				} else {
					SharedPrefs.getInstance().putString("", payClick.redirecturl);
					try {
						boolean isAli = json.get("aliPayInfo").getAsBoolean();
						boolean isWeixin = json.get("wxPayInfo").getAsBoolean();
						if (!isAli && !isWeixin) {
							Toast.makeText(getActivity(), "\u5546\u57ce\u6682\u4e0d\u652f\u6301\u652f\u4ed8",
									Toast.LENGTH_SHORT).show();
							return;
						}
						PageLauncher.startPay(getActivity(), payClick,isWeixin, isAli);
					} catch (Exception e) {
						Log.e("PAY_GET", "" + e.getMessage());
						Toast.makeText(getActivity(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
		}
	}

	@Override
	public void onHttpError(HttpRequest httpRequest) {
		super.onHttpError(httpRequest);

	}

	YDYBaseWebChromeClient chromeClient;

}
