/*
 * Hosts a tab's web page in a CGridWebView: loadContent picks the tab's URL from the application's
 * tab bar config, or from the "tabUrl" argument, appends user, device and location query
 * parameters, and reloads only when the user or certain app-wide flags call for it. A
 * WebViewClient tracks page-start, page-finish and redirect flags to decide whether a tapped link
 * opens through AppNavigator or loads in place, and a chrome client grants geolocation to the
 * grid's own origin and asks the user for any other origin. Clicks raised by page JavaScript
 * arrive in onJSClick, which routes them to login, publishing, payment, mall pages or
 * JsActionHandler. Replies with request id 100 store mine-info ids in preferences, and id 250004
 * starts payment using the JSClick saved by an earlier onJSClick. onCreateView must run before
 * loadContent, which uses webView and titleView.
 */
package com.veldania.priritor.ydypt.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebView;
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
import com.veldania.priritor.net.NetConfig;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.utils.NetworkUtil;
import com.veldania.priritor.net.UrlConfig;
import com.veldania.priritor.ui.LoadingView;
import com.veldania.priritor.ui.webview.JavascriptInterface;
import com.veldania.priritor.utils.AppNavigator;
import com.veldania.priritor.utils.DensityUtil;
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

import http.HttpRequest;
import http.HttpResponseListener;
import http.RequestManager;

import appinfo.AppInfo;

import imagemenu.ImageLongPressMenu;

public class WebGridFragment3 extends BaseTabFragment implements JavascriptInterface.JSClickListener {

    /**
     * Holds the value last returned by JsActionHandler.handle in onJSClick.
     */
    private int jsResult;
    private TextView titleView;
    private String tabName = "";
    /**
     * Starts at UrlConfig.CLOUDING_GRID and is replaced on each reload in loadContent;
     * isGridOrigin and appendUserParams read it too.
     */
    private String gridUrl = UrlConfig.CLOUDING_GRID;
    /**
     * Last click object from the page; the 250004 reply reads its redirect URL and hands it to
     * payment, so that reply expects onJSClick to have run first.
     */
    JSClick jsClick;
    /**
     * Created on the first click and reused afterwards, with each click overwriting its fields.
     */
    private SearchResultItem searchItem;

    YDYBaseWebChromeClient chromeClient;

    CGridWebView webView;

    ValueCallback<Uri> filePathCallback;// 5.0以下系统上传图片
    ValueCallback<Uri[]> filePathCallbacks; // 5.0 以上上传图片

    /**
     * Static, so it is shared by every instance; onStop sets it when the app leaves the foreground
     * and onResume clears it, so the Mayilian script runs at most once per return to the
     * foreground.
     */
    public static boolean pushAnimationPending = true;

    /**
     * User the page was last loaded for; loadContent reloads when the current user differs, and
     * setting it to null forces the next loadContent to reload.
     */
    private User lastUser;

    /**
     * Read from the "tabIndex" argument; -1 means the MainActivity branch of loadContent uses the
     * activity's current tab instead.
     */
    private int tabIndex;
    /**
     * Query string built by appendUserParams for the last load.
     */
    private String gridParams;

    /**
     * pageFinished is false between onPageStarted and a non-redirect onPageFinished; redirecting
     * is set when a URL is intercepted before the page finished; loading stays true from
     * loadContent until a finish that is not a redirect; skipNativeRoute and reloadOnResume are
     * only ever set to true, never cleared, once set.
     */
    boolean pageFinished = true;
    boolean redirecting = false;
    boolean loading = false;
    boolean skipNativeRoute =false;
    boolean reloadOnResume = false;

    /**
     * Builds the view, wires the web view clients and title bar, then does the first load; the
     * title bar and tab lookups need the host activity to be MainActivity or MainAppCompatActivity
     * to pick a tab.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = View.inflate(getActivity(),
                R.layout.layout_fragment_webgrid, null);
        webView = (CGridWebView) v.findViewById(R.id.wv_grid);
        webView.setJSClickListener(this);
        // Long-pressing an image opens ImageLongPressMenu with the image URL from the hit test;
        // returning false lets the web view's own long-press handling run as well.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult htr = webView.getHitTestResult();
                if (htr.getType() == WebView.HitTestResult.IMAGE_TYPE || htr.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    new ImageLongPressMenu(getActivity(), (htr.getExtra())).show();
                }
                return false;
            }
        });
        webView.setHorizontalScrollBarEnabled(false);
        titleView = (TextView) v.findViewById(R.id.tv_news_title);
        loadingView = new LoadingView(getActivity(), v.findViewById(R.id.ll_data_loading));
        loadingView.showLoading();
        ThemeUtils.setTitleTextStyle(titleView);
        // The tab config entry is found by the activity's current tab; any other host leaves it
        // null, and the checks below that need it are then skipped.
        CloudingConfigBean.CloudingTab tabItem;
        if(getActivity() instanceof MainActivity){
            MainActivity activity = (MainActivity) (getActivity());
            tabItem = MainApplication.getInstance().getTabBarConfigList().get(activity.getCurrentTab());
        }else if(getActivity() instanceof MainAppCompatActivity){
            MainAppCompatActivity activity = (MainAppCompatActivity) (getActivity());
            tabItem = MainApplication.getInstance().getTabBarConfigList().get(activity.getCurrentTab());
        }else {
            tabItem = null;
        }
        // Picks one title bar setup: hidden for the Afb or centre-title flavours when the tab name
        // matches, a white centred title plus an extra button for Huiai, or the base class title
        // bar otherwise.
        if(AppConfig.isAfb() && null != tabItem && "".equals(tabItem.getTabName())){
            v.findViewById(R.id.ll_news_title).setVisibility(View.GONE);
        }else if(AppConfig.isCenterTitleApp() && null != tabItem && "".equals(tabItem.getTabName())){
            v.findViewById(R.id.ll_news_title).setVisibility(View.GONE);
        }
        else if (AppConfig.isHuiai()) {
            v.findViewById(R.id.ll_news_title).setBackgroundColor(Color.parseColor(""));
            TextView huiaiLeJuan = (TextView) v.findViewById(R.id.huiai_lejuan);
            huiaiLeJuan.setVisibility(View.VISIBLE);
            huiaiLeJuan.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // The extra button opens a web page only for a logged-in user; otherwise it
                    // starts login instead.
                    if (AppNavigator.isLoggedIn()) {
                        AppNavigator.openWebPage(WebGridFragment3.this.context, "", (UrlConfig.getHuiaiHost() + "webHtml/ljAdd"),
                            "interactWeb", 1);

                    } else {
                        LoginNavigator.startLogin(context, true);
                    }

                }
            });
            ((android.widget.RelativeLayout.LayoutParams)titleView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
            titleView.setTextColor(0xffffffff);
        } else {
            initTitleBar(v,R.id.ll_news_title);
        }
        webView.setWebViewClient(new WebViewClient() {
    	    @Override
    	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    		// Marks a load in progress so a URL intercepted before the finish is treated as a
    		// redirect.
    		pageFinished = false;
    	    }
    	    
            @Override
            public void onPageFinished(WebView view, String url) {
        	// A finish that arrives while redirecting only clears redirecting; for example start,
        	// intercepted redirect, finish leaves pageFinished false, and the next finish sets
        	// pageFinished true and loading false.
        	if(!redirecting){
        	    pageFinished = true;
        	}
        	if (pageFinished && !redirecting) {
        	    loading = false;
        	}
        	else{
        	    redirecting = false;
        	}
        	// The loading view is hidden on every finish, redirects included.
        	loadingView.hideLoading();
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,String url) {
        	// A URL intercepted before the current page finished is marked as a redirect, which
        	// keeps it from being opened through AppNavigator below.
        	if(!pageFinished){
        	    redirecting = true;
        	}
        	// Every intercepted URL is saved to WebUrlStore before routing is decided.
        	WebUrlStore.saveUrl(getActivity(), url);
        	WebView.HitTestResult hitTestResult = view.getHitTestResult();
        	if(!StringUtils.isEmpty(url) && url.contains("")){
        	    skipNativeRoute = true;
        	}
        	
        	// Only link, image and unknown hit types are routed; any other type, or no hit result,
        	// loads in place at the end.
        	if (hitTestResult != null) {
        	    switch (hitTestResult.getType()) {
        	    case WebView.HitTestResult.SRC_ANCHOR_TYPE:
        	    case WebView.HitTestResult.IMAGE_TYPE:
        	    case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
        	    case WebView.HitTestResult.UNKNOWN_TYPE:
                	// A user tap on a finished page opens natively and returns true so the web
                	// view does not navigate, unless inline-link mode, a hidden title or
                	// skipNativeRoute keeps it in the web view.
                	if(!redirecting){
                	    if(pageFinished && !AppConfig.isInlineLinkMode()
    				&& !AppConfig.isTitleHidden() && !skipNativeRoute){
                		AppNavigator.openUrl(context, url,"");
                		return true;
                	    }
                	    view.loadUrl(url);
                	    return false;
                	}
                	// A redirect while loading is still true breaks out of the switch and falls
                	// through to load the URL in place.
                	if(!loading){
                	    if(pageFinished && !skipNativeRoute){
                		AppNavigator.openUrl(context, url,"");
                		return true;
                	    }
                	    view.loadUrl(url);
                	    return false;
                	}
                	break;
                    default:
                	break;
                    }
                }
                // Loads the URL in this web view and returns false for all remaining cases.
                view.loadUrl(url);
                return false;
            }
        });

        // 设置定位
        webView.getSettings().setGeolocationEnabled(true);
        // Receives filePathCallback and filePathCallbacks as they are at this moment, which is
        // null since nothing assigns them earlier.
        chromeClient = new YDYBaseWebChromeClient(getActivity(),filePathCallback,filePathCallbacks){
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // An origin with the same scheme and host as gridUrl gets location access without
                // a prompt, and the grant is not retained (third argument false).
                if (isGridOrigin(origin)) {
                    callback.invoke(origin, true, false);
                    return;
                }
                // With no attached activity there is nothing to show a dialog in, so access is
                // denied.
                if (getActivity() == null) {
                    callback.invoke(origin, false, false);
                    return;
                }
                // OK grants, while Cancel or dismissing the dialog denies, so the callback is
                // answered on every path.
                new AlertDialog.Builder(getActivity())
                        .setMessage(origin + " 请求获取您的位置信息，是否允许？")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
            }
        };
        webView.setWebChromeClient(chromeClient);
        // Runs after the title bar setup above, so a hidden-title config overrides whatever it
        // chose.
        if (AppConfig.isTitleHidden()) {
            v.findViewById(R.id.ll_news_title).setVisibility(View.GONE);
        }
        // Needs arguments to have been set on the fragment; a missing "tabIndex" gives -1.
        tabIndex = getArguments().getInt("tabIndex",-1);
        // onResume calls loadContent again; the lastUser check there keeps an unchanged user from
        // loading twice unless another reload condition holds.
        loadContent();

        // Mine info is requested with id 100 for these flavours; the reply is handled in
        // onHttpResponse.
        if (AppConfig.isAfb() || AppConfig.isCloudShop(getContext())) {
            RequestManager.getInstance().requestMineInfo(100,UserManager.getInstance().getToken(), this);
        }
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (chromeClient != null) {
            chromeClient.onActivityResult(requestCode, resultCode, intent);
            return;
        } else {
            if (requestCode == 1) {
                if (filePathCallback != null || filePathCallbacks != null) {
                    // A result counts only with RESULT_OK and a non-null intent; otherwise null is
                    // passed back, which tells the page the pick was cancelled.
                    Uri result = intent != null && resultCode == getActivity().RESULT_OK ? intent.getData()
                            : null;
                    // API 21 and above use the array callback and older systems the single-Uri
                    // one; each callback is cleared after use so it is answered once.
                    if (Build.VERSION.SDK_INT >= 21) {
                        if (filePathCallbacks != null) {
                            if (result != null) {
                                filePathCallbacks.onReceiveValue(new Uri[]{result});
                            } else
                                filePathCallbacks.onReceiveValue(null);
                            filePathCallbacks = null;
                        }
                    } else {
                        if (filePathCallback != null) {
                            if (result != null) {
                                filePathCallback.onReceiveValue(result);
                            } else
                                filePathCallback.onReceiveValue(null);
                            filePathCallback = null;
                        }
                    }
                }

            }
        }
    }

    /**
     * Reloads the tab page when Afb is set, a publish just succeeded, the title is hidden,
     * reloadOnResume is set, there is no current or last user, or the user changed; otherwise only
     * the Mayilian flavour reloads the current page.
     */
    private void loadContent() {
	loading = true;
        User user = UserManager.getInstance().getUser();
        // URL currently shown by the web view, checked before deciding whether to reload.
        String wv_gridurl = webView.currentUrl;
	
	if(!StringUtils.isEmpty(wv_gridurl) && wv_gridurl.contains("")){
	    skipNativeRoute = true;
	}
	if(!StringUtils.isEmpty(wv_gridurl) && wv_gridurl.contains("")){
	    reloadOnResume = true;
	}
        if (AppConfig.isAfb() || PublishActivity.ISSENDSUCCESS
        	|| AppConfig.isTitleHidden() || reloadOnResume
                || user == null || lastUser == null || !lastUser.equals(user)) {
            // Clears the publish-success flag so the next call does not reload for it again.
            PublishActivity.ISSENDSUCCESS = false;
            if(getActivity() instanceof MainActivity){
                MainActivity activity = (MainActivity) (getActivity());
                ArrayList<CloudingConfigBean.CloudingTab> list=	MainApplication.getInstance().getTabBarConfigList();
                CloudingConfigBean.CloudingTab tabItem;
                // An explicit tab index from the arguments wins over the activity's current tab.
                if (tabIndex != -1){
                    tabItem = list.get(tabIndex);
                }
                else{
                    tabItem = list.get(activity.getCurrentTab());
                }

                tabName = tabItem.getTabName();
            // Upper-casing makes the type checks case-insensitive; the tab type must not be null.
            String tabType = tabItem.getTabType().toUpperCase();
                // These tab types return before anything loads, so the title is not updated and
                // lastUser is left as it was.
                if ("HOMEPAGE".equals(tabType) || "INTERACTWEBTAB1".equals(tabType)||
                        "INTERACTWEBTAB11".equals(tabType) || "INTERACTWEBTAB".equals(tabType) || "INTERACTWEB".equals(tabType)) {

                    return;
                }else if (tabType.contains("") || tabType.equals("") || tabType.equals("INKE") || tabType.equals("") || tabType.equals("STAR")){

                } else{
                    lastUser = null;
                }
                // Logged in means user type "1"; this becomes anonymous=1 in the query, and 0
                // otherwise.
                boolean islogin = (user != null && user.userType().equals("1"));
                StringBuilder url = new StringBuilder();
                // The Afb URL carries the user's face image plus a ZSSecret-encrypted JSON of user
                // id and name; the fields stay empty when nobody is logged in.
                if (AppConfig.isAfb() && "".equals(tabItem.getTabName())) {
                        String username = "";
                        String userid ="";
                        String picurl="";
                        if(AppNavigator.isLoggedIn()){
                            username = user.userName();
                            userid = user.userId()+"";
                            picurl = user.image();
                        }
                        gridUrl = UrlConfig.afbOperation+"?face_img="+picurl+"" +
                        		 ZSSecret.encrypt("{\"userId\":\""+userid+"\",\"userName\":\"" + username+"\"}");
                } else if (AppConfig.isCloudShop(getContext()) && "".equals(tabItem.getTabName())) {
                    gridUrl = "https://shop.example/app/index.php?i=6&c=entry&m=ewei_shopv2&do=mobile&r=member";
               } else {
                    // Default case: the URL configured for the tab.
                    gridUrl = tabItem.getTabUrl();
                }
                Bundle arguments = getArguments();
                if (arguments != null) {
                    // A "tabUrl" argument replaces whichever URL was picked above.
                    String tabUrlFromRadio = arguments.getString("tabUrl");
                    if (tabUrlFromRadio != null)
                        gridUrl = tabUrlFromRadio;
                }
                // With no URL nothing loads, and lastUser is cleared so the next call tries again.
                if (StringUtils.isEmpty(gridUrl)) {
                    lastUser = null;
                    return;
                }
                // Recorded before loading so a later call with the same user skips the reload.
                lastUser = user;
                url = appendUserParams(url, user, islogin);

                // Saves the base URL, without the appended parameters.
                WebUrlStore.saveUrl(context, gridUrl);
                if(url!=null){
                    gridParams = url.toString();
                    webView.loadUrl(gridUrl+ gridParams);
                }else {
                    webView.loadUrl(gridUrl);
                }
            }else if(getActivity() instanceof MainAppCompatActivity)
            {
                // Mirrors the branch above, but always uses the activity's current tab, ignoring
                // tabIndex, and its early-return list does not include INTERACTWEB.
                MainAppCompatActivity activity = (MainAppCompatActivity) (getActivity());
                CloudingConfigBean.CloudingTab tabItem=MainApplication.getInstance().getTabBarConfigList().get(activity.getCurrentTab());
                tabName = tabItem.getTabName();
                String tabType = tabItem.getTabType().toUpperCase();
                if ("HOMEPAGE".equals(tabType) || "INTERACTWEBTAB1".equals(tabType) || "INTERACTWEBTAB11".equals(tabType) || "INTERACTWEBTAB".equals(tabType)) {

                    return;
                }else if (tabType.contains("") || tabType.equals("") || tabType.equals("INKE") || tabType.equals("") || tabType.equals("STAR")){

                } else{
                    lastUser = null;
                }
                boolean islogin = (user != null && user.userType().equals("1"));
                StringBuilder url = new StringBuilder();
                if (AppConfig.isAfb() && "".equals(tabItem.getTabName())) {
                    String username = "";
                    String userid ="";
                    String picurl="";
                    if(AppNavigator.isLoggedIn()){
                        username = user.userName();
                        userid = user.userId()+"";
                        picurl = user.image();
                    }
                    gridUrl = UrlConfig.afbOperation+"?face_img="+picurl+"" +
                            ZSSecret.encrypt("{\"userId\":\""+userid+"\",\"userName\":\"" + username+"\"}");
                } else if (AppConfig.isCloudShop(getContext()) && "".equals(tabItem.getTabName())) {
                    gridUrl = "https://shop.example/app/index.php?i=6&c=entry&m=ewei_shopv2&do=mobile&r=member";
                } else {
                    gridUrl = tabItem.getTabUrl();
                }
                Bundle arguments = getArguments();
                if (arguments != null) {
                    String tabUrlFromRadio = arguments.getString("tabUrl");
                    if (tabUrlFromRadio != null)
                        gridUrl = tabUrlFromRadio;
                }
                if (StringUtils.isEmpty(gridUrl)) {
                    lastUser = null;
                    return;
                }

                lastUser = user;
                url = appendUserParams(url, user, islogin);

                WebUrlStore.saveUrl(context, gridUrl);
                if(url!=null){
                    gridParams = url.toString();
                    webView.loadUrl(gridUrl+ gridParams);
                }else{
                    webView.loadUrl(gridUrl);
                }

            }
            // Runs after either branch unless it returned early; with any other host activity,
            // tabName keeps its previous value.
            titleView.setText(tabName);
            if(AppConfig.isCenterTitleApp() && "".equals(tabName)){
                ((android.widget.RelativeLayout.LayoutParams)titleView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
            }
        } else if (AppConfig.isMayilian()) {
            // Mayilian reloads the current page even when nothing else calls for a reload.
            webView.reload();
        }
    }

    @Override
    public final void refresh() {
        super.refresh();
        if (AppConfig.isResetUserOnTabSwitch()) {
            lastUser = null;
        }
        loadContent();
    }

    private boolean isGridOrigin(String origin) {
        if (origin == null || gridUrl == null) {
            return false;
        }
        Uri o = Uri.parse(origin);
        Uri g = Uri.parse(gridUrl);
        return o.getHost() != null && o.getHost().equalsIgnoreCase(g.getHost())
                && o.getScheme() != null && o.getScheme().equalsIgnoreCase(g.getScheme());
    }

    /**
     * Picks the separator from gridUrl: one with "?" ending in "&" gets "userid=", one with "?"
     * otherwise gets "&userid=", and one without "?" gets "?userid="; a null gridUrl is first set
     * to empty.
     */
    private StringBuilder appendUserParams(StringBuilder url, User user, boolean islogin) {
        if (gridUrl == null)
            gridUrl = "";
        if (gridUrl != null && gridUrl.contains("?")) {
            if (gridUrl.endsWith("&"))
                url.append("userid=");
            else
                url.append("&userid=");
        } else
            url.append("?userid=");
        // Location values come from preferences and default to empty when none are stored; the
        // user id is empty when there is no user.
        url.append(user != null ? user.userId() : "")
           .append("&anonymous=").append(islogin ? 1 : 0)
           .append("&wifi=").append(NetworkUtil.isWifi(MainApplication.getInstance()) ? "1" : "0")
           .append("&imei=").append(DensityUtil.getImei(MainApplication.getInstance()))
           .append("&pfAppName=").append(PlatformInfo.getAppName(MainApplication.getInstance()))
           .append("&appname=").append(AppInfo.appName)
           .append("&api_appname=").append(PlatformInfo.getAppName(MainApplication.getInstance()))
           .append("").append(NetConfig.getPfvc())
           .append("&type=").append(NetConfig.clientType)
           .append("&lat=").append(PreferenceUtil.getInstance().getString("KEY_LAT", ""))
           .append("&long=").append(PreferenceUtil.getInstance().getString("KEY_LNG", ""))
           .append("&province=").append(PreferenceUtil.getInstance().getString("KEY_PROVINCE", ""))
           .append("").append(PreferenceUtil.getInstance().getString("KEY_CITY", ""));
        // StringUtils adds further parameters to the same builder based on gridUrl and user, so
        // they follow the ones above.
        StringUtils.appendExtraParams(gridUrl, user, url);
        return url;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadContent();
        if (AppConfig.isMayilian() && pushAnimationPending && !NetworkUtil.isBlocked()) {
            webView.post(new Runnable() {
                public void run() {
                    // Passes the stored timestamp, the current time and the user id to the page
                    // script, then stores now; on the first run the stored value is 0, so only the
                    // timestamp is saved.
                    long now = System.currentTimeMillis();
                    long last = PreferenceUtil.getInstance().getLong("MA_YI_LAST_STAMP", 0L);
                    if (last != 0 && lastUser != null) {
                        webView.loadUrl("javascript:isPushAnimation('" + last + "','" +
                                now + "','" + lastUser.userId() + "')");
                    }
                    PreferenceUtil.getInstance().put("MA_YI_LAST_STAMP", now);
                }
            });
        }
        // Cleared after every resume, whatever the flavour.
        pushAnimationPending = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Set only when the whole app has left the foreground, not when another screen of the app
        // covers this one.
        if (!ForegroundUtil.isForeground()) {
            pushAnimationPending = true;
        }
    }

    @Override
    public void onJSClick(final JSClick jsc) {
        jsClick = jsc;
        try {
            if (searchItem == null)
                searchItem = new SearchResultItem();
            searchItem.title_$eq(jsc.title());
            searchItem.keyword_$eq(jsc.keyword());
            searchItem.srpId_$eq(jsc.srpId());
            searchItem.md5_$eq(jsc.md5());
            searchItem.url_$eq(jsc.url());
            // The single image URL is wrapped in a one-element list for SearchResultItem.
            ArrayList list = new ArrayList();
            list.add(jsc.image());
            searchItem.image_$eq(new ArrayList<String>(list));
            searchItem.description_$eq(jsc.description());
            searchItem.callback_$eq(jsc.getCallback());
            // Publishing needs a logged-in user; the PublishRequest with id 10005 reports to its
            // own listener, which opens the publish screen with the click's id and srp id on
            // success.
            if ("publishMsg".equals(jsc.getCategory())) {
                User user = UserManager.getInstance().getUser();
                boolean islogin = (user != null && user.userType().equals("1"));
                if (!islogin) {
                    LoginNavigator.startLogin(getContext(), true);
                } else {

                    PublishRequest request = new PublishRequest(10005, new HttpResponseListener() {
                        @Override
                        public void onHttpStart(HttpRequest httpReq) {
                        }

                        @Override
                        public void onHttpResponse(HttpRequest httpReq) {
                            CircleNavigator.startPublish(getContext(), null, jsc.getId(), jsc.getSrp_id(), 1,
                                    UserManager.getInstance().getUserName(), "");
                        }

                        @Override
                        public void onHttpError(HttpRequest httpReq) {
                        }
                    });
                    request.setParams(UserManager.getInstance().getToken(), jsc.getId(), "");
                    RequestManager.getInstance().addRequest(request);

                }
            } else {
                // Mall payment for a logged-in user starts payment with both flags true; otherwise
                // login is started.
                if (jsc.isMallPay()) {
                    User user = UserManager.getInstance().getUser();
                    boolean islogin = (user != null && user.userType().equals("1"));
                    if (islogin) {
                        AppNavigator.startPay(context, jsc, true, true);
                    } else {
                        LoginNavigator.startLogin(getActivity(), true);
                    }
                } else {
                    if (jsc.isContinuePay()) {
                        // Posted to the web view so the load runs on its thread; the mall URL
                        // comes from preferences with a fixed default.
                        webView.post(new Runnable() {
                            public void run() {
                                String mallurl = PreferenceUtil.getInstance().getString("", "http://test.example/orderlists.php");
                                webView.loadUrl(mallurl);
                            }
                        });

                    } else {
                        // Refreshes mine info with id 100 before the checks below, which still
                        // run.
                        if ("GET_SETTING_ID".equals(jsc.getCategory())) {
                                RequestManager.getInstance().requestMineInfo(100,UserManager.getInstance().getToken(), this);

                        }

                        // Prefers the return URL stored by the 250004 reply, falling back to the
                        // same default mall URL.
                        if (jsc.isReturnMall()) {
                            webView.post(new Runnable() {
                                public void run() {
                                    String mallurl = PreferenceUtil.getInstance().getString("", "http://test.example/orderlists.php");
                                    String mallurl1 = PreferenceUtil.getInstance().getString("YDYPT_RETURN_MAIL", mallurl);
                                    webView.loadUrl(mallurl1);
                                }
                            });

                        } else {
                            // Any other click goes to JsActionHandler with the filled search item.
                            jsResult = JsActionHandler.handle(getActivity(), jsc, searchItem);

                        } }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHttpResponse(HttpRequest httpReq) {
        super.onHttpResponse(httpReq);
        switch (httpReq.getRequestId()) {
            case 100:
                String Mine = ((HttpResponse)httpReq.getResponse()).getBody().toString();

                try {
                    // Stores the ids of the "reader" and "setting" entries, then the raw JSON;
                    // malformed JSON is caught and printed, and nothing is stored.
                    MineBean mine = new Gson().fromJson(Mine, MineBean.class);
                    for (MineBean.MineInfo info : mine.getMineInfo()) {
                        String category = info.getCategory();
                        if ("reader".equals(category)) {
                            PreferenceUtil.getInstance().put("READER_ID", info.getId());
                        } else if ("setting".equals(category)) {
                            PreferenceUtil.getInstance().put("SETTING_ID", info.getId());
                        }
                    }
                    PreferenceUtil.getInstance().put("MINE_JSON", Mine);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                break;
            case 250004:
                    JsonObject json = ((HttpResponse) httpReq.getResponse()).getBody();
                    // Code "0" shows the server message; any other code stores the click's
                    // redirect URL for the return-to-mall action and starts payment if Alipay or
                    // WeChat Pay is enabled.
                    if (json.get("code").getAsString().equals("0")) {
                        Toast.makeText(getActivity(), json.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                    } else {

                        PreferenceUtil.getInstance().put("YDYPT_RETURN_MAIL", jsClick.redirecturl);
                        try {
                            boolean isAli = json.get("aliPayInfo").getAsBoolean();
                            boolean isWeixin = json.get("wxPayInfo").getAsBoolean();

                            if (isAli||isWeixin)
                            AppNavigator.startPay(getActivity(),jsClick,isWeixin,isAli);
                            else
                                Toast.makeText(getActivity(),"商城暂不支持支付",Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            // A missing or non-boolean pay field lands here, and its message is
                            // logged and shown in a toast.
                            Log.e("PAY_GET",""+e.getMessage());
                            Toast.makeText(getActivity(),""+e.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                        }



                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpError(HttpRequest httpReq) {
        super.onHttpError(httpReq);
    }
}
