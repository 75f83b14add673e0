/*
 * Runs the home tab, which shows one of four layouts picked in onCreateView from the first
 * cloud-config tab: a ball carousel over a ViewPager (two styles), a sudoku web page, or a plain
 * web page. Ball data comes back as request 1001 in onHttpResponse, where it may be merged with
 * locally stored subscriptions. showHomeBalls then feeds both the CirlTitleView carousel and
 * BallPagerAdapter, and carousel indexes run subscriptionCount ahead of pager indexes. onTabScroll
 * moves a collapsible header, and the self-reposting run() snaps it fully open or shut. Web
 * freshness is checked through requestSudokuUpdateTime, parseSudokuHtml and HtmlParseHandler,
 * while preference flags and UpdateReceiver broadcasts decide when checkUpdateFlags reloads balls.
 */
package com.veldania.priritor.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.veldania.priritor.MainApplication;
import com.veldania.priritor.R;
import com.veldania.priritor.activeshow.activity.InCommunityActivity;
import com.veldania.priritor.activity.MainActivity;
import com.veldania.priritor.activity.SearchAllActivity;
import com.veldania.priritor.activity.SplashActivity;
import com.veldania.priritor.adapter.baselistadapter.ListManager;
import com.veldania.priritor.circle.ui.CPairFirstListView;
import com.veldania.priritor.circle.view.PagerSlidingTabStrip1;
import com.veldania.priritor.common.utils.CacheManager;
import com.veldania.priritor.component.HomeTitleView;
import com.veldania.priritor.module.HomeBallBean;
import com.veldania.priritor.module.SplashAd;
import com.veldania.priritor.module.SubscribedItemInfo;
import com.veldania.priritor.module.listmodule.BaseInvoke;
import com.veldania.priritor.net.UrlConfig;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.net.SudokuUpdateTimeRequester;
import com.veldania.priritor.ui.LoadingView;
import com.veldania.priritor.ui.ToastUtil;
import com.veldania.priritor.ui.webview.CBaseWebView;
import com.veldania.priritor.ui.webview.WebRefreshListener;
import com.veldania.priritor.ui.webview.WebScrollListener;
import com.veldania.priritor.utils.ActionUtils;
import com.veldania.priritor.utils.ActivityUtils;
import com.veldania.priritor.utils.AppNavigator;
import com.veldania.priritor.utils.DensityUtil;
import com.veldania.priritor.utils.ForegroundUtil;

import com.veldania.priritor.utils.PreferenceUtil;
import com.veldania.priritor.utils.StringUtils;
import com.veldania.priritor.utils.UserManager;
import com.veldania.priritor.utils.WebUrlStore;
import com.veldania.priritor.view.AFragmentBaseView;
import com.veldania.priritor.view.CirlTitleView;
import com.veldania.priritor.view.FaceRelativeLayout;
import com.veldania.priritor.view.MayiLianDialog;
import com.veldania.priritor.ydypt.module.CloudingConfigBean;
import com.veldania.priritor.ydypt.module.CloudingConfigBean.BallStyle;
import com.veldania.priritor.ydypt.module.CloudingConfigBean.CloudingTab;
import com.veldania.priritor.ydypt.module.SudoKuUpdateTime;
import com.veldania.priritor.ydypt.utils.ThemeUtils;
import com.veldania.priritor.ydypt.utils.SudokuHtmlParser;
import com.veldania.priritor.ydypt.utils.SudokuFileUtil;
import com.veldania.priritor.ydypt.view.YdyPairScrollView;
import com.veldania.priritor.ydypt.view.YdySecondScrollView;

import com.veldania.priritor.service.download.Md5Util;
import com.priritor.special.activity.BaseAppCompat.StatusBarHelper;

import app.form.PullNewManager;
import app.request.RewardAnimationRequest;

import ball.HomeBallAdapter;

import com.veldania.priritor.circle.view.SubscribeDialog;

import subscribe.SubscriptionStore;



import config.AppConfig;
import config.LauncherShortcutHelper;

import deploy.DeployUrlRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import http.HttpRequest;
import http.RequestManager;

import api.ApiRequest;

import imageload.ImageLoadCallback;

import banner.BannerController;

import status.ResponseStatus;

public class PriritorTabCompatFragment extends BaseTabFragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener,
		PagerSlidingTabStrip1.TabStripListener, LoadingView.LoadingListener,
		WebScrollListener, WebRefreshListener, CirlTitleView.AlphaListener,
		CirlTitleView.ScrollStateListener, CirlTitleView.PositionListener,
		CirlTitleView.ScrollToListener, CirlTitleView.ItemClickListener,
		FaceRelativeLayout.ContainerListener, Runnable {
	// 首页类型
	private static final int TAB_BALLS = 0;
	private static final int TAB_BALLS_2 = 1;
	private static final int TAB_SUDOKU = 4;
	private static final int TAB_WEB_SUB = 5;

	/**
	 * Static, so shared by every instance: set by onStop when the app leaves the foreground, then
	 * read and cleared at the end of onResume to decide whether the page animation script runs.
	 */
	public static boolean needRefresh = false;
	/**
	 * When true and AppConfig.isMayilian() holds, onViewCreated sends request 38002, whose answer
	 * may open the animated dialog.
	 */
	public static boolean needMayilianCheck = true;
	/**
	 * Copy of the server ball list without the placeholder balls. The pager count and every page's
	 * data come from it, so pager index i matches carousel index i + subscriptionCount.
	 */
	private List<HomeBallBean> homeBalls;
	/**
	 * 选框布局
	 **/
	private RelativeLayout splitLayout;
	/**
	 * 主图区域
	 **/
	private ViewPager viewPager;
	/**
	 * 中间固定显示内容
	 **/
	private TextView centerTitle;
	private ImageView arrowLeft;
	private ImageView arrowRight;
	private CirlTitleView titleView;
	private HomeBallAdapter ballAdapter;
	private PagerSlidingTabStrip1 tabStrip;
	private ViewGroup rootView;
	private Animation leftInAnim;
	private Animation leftOutAnim;
	private Animation rightInAnim;
	private Animation rightOutAnim;
	private BallPagerAdapter pagerAdapter;
	private UpdateReceiver receiver;
	private FaceRelativeLayout container;
	PreferenceUtil prefs = PreferenceUtil.getInstance();
	public HomeTitleView homeTitle;
	public RelativeLayout leagueTitle;
	public RelativeLayout huiaiTitle;
	private YdySecondScrollView secondScrollView;
	/**
	 * Header offset in pixels, kept in the range -headerHeight to 0; 0 means the header is fully
	 * shown and -headerHeight means it is fully scrolled away.
	 */
	public int scrollPosition;

	protected boolean moving;
	/**
	 * Set by onTabScroll so run() issues one final container scroll once the position reaches an
	 * end of the range, then clears it.
	 */
	protected boolean pendingSettle;
	/**
	 * Height of the visible header view, measured lazily on the first onTabScroll because it is 0
	 * before layout.
	 */
	protected int headerHeight;
	protected int initialHeight;
	protected int targetHeight;
	/**
	 * Scroll state reported by the container; run() only snaps the header toward an end while this
	 * is 0.
	 */
	protected int scrollState;
	private FrameLayout.LayoutParams pagerParams;
	/**
	 * Last y passed to container.scrollTo, so scrollContainerTo skips repeated scrolls to the same
	 * offset.
	 */
	protected int lastOffset;
	protected LoadingView loadingView;
	MayiLianDialog mayilianDialog;
	RequestManager requestManager;
	/**
	 * Carousel index of the default ball; the arrows and the left/right analytics compare
	 * positions against it.
	 */
	private int middlePosition;
	private int pageScrollState;// 滑动状态
	/**
	 * Becomes 1 when the user starts dragging the pager and is reset to 0 when the carousel drives
	 * the pager, so only user drags move the carousel in onPageScrolled.
	 */
	private int pageDragging;// 拖拽状态
	private TextView locationView; // 位置
	private TextView volunteerNumView;// 队员数量
	private int lastPosition;
	private int currentPage;
	private float currentAlpha = 1;
	private boolean currentEnabled;
	/**
	 * Pager index that pauseInactiveFragments last treated as active; -1 until the first page
	 * settles.
	 */
	private int selectedIndex = -1;
	private BannerController bannerController;
	/**
	 * Set when new balls are shown and consumed by the next onScrollToPosition, which then jumps
	 * the pager without animation.
	 */
	private boolean ballsLoaded;
	private boolean ballEnabled;
	private String lastSplashImageUrl;
	private SubscribeDialog subscribeDialog;
	private SubscriptionStore subscriptionStore;
	/**
	 * Set to 3 on new ball data: the next three onPageScrolled calls are ignored, so scroll
	 * callbacks caused by rebuilding the pager do not move the carousel or the add button's alpha.
	 */
	private int pendingSkip = 0;
	private boolean firstSelect = true;
	/**
	 * Forces checkUpdateFlags to request balls from the network; cleared once that request is
	 * sent, so cache and network loads are not both repeated.
	 */
	private boolean needRefreshHome = true;
	/**
	 * Set by a broadcast when a user id is present; the next onResume then reloads the web page
	 * and clears it.
	 */
	private boolean needReloadWeb;

	private ImageView addButton;

	/**
	 * Message 0 sets the container to screen height minus status bar plus header height, so the
	 * content still fills the screen once the header has scrolled away; for example 1920 - 60 +
	 * 150 = 2010 px. It acts only while scrollState is 0.
	 */
	Handler heightHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (scrollState == 0) {
					int height = ActivityUtils.getScreenSize(activity)[1]; // 屏幕高度
					targetHeight = height - ActivityUtils.statusBarHeight
							+ headerHeight;
					setContainerHeight(targetHeight);
				}
				break;

			default:
				break;
			}
			return false;
		}
	});

	private String titleStyle;
	private int titleHeight;

	@Override
	public void onResume() {
		// setUserVisibleHint sets pendingRefresh and already calls checkUpdateFlags when the tab
		// becomes visible, so this check only runs when that path did not.
		if (!pendingRefresh && (tabType == TAB_BALLS || tabType == TAB_BALLS_2)) {
			checkUpdateFlags();
		}
		super.onResume();
		// Every resume brings the header back to fully shown.
		resetScrollState();
		PullNewManager.getInstance(getActivity()).readClipboardInvite();
		PullNewManager.getInstance(getActivity()).checkSetPasswordPhone();

		if (AppConfig.isLeague()) {
			// Request 220007 fetches the volunteer count, which the matching onHttpResponse case
			// passes to showVolunteerCount.
			ApiRequest req = new ApiRequest(220007, this);
			RequestManager.getInstance().addRequest(req);
		}
		pendingRefresh = false;
		if (container != null) {
			if (!AppConfig.isLeisure() && !AppConfig.isScanVersion()) {
				container.setScrollEnabled(true);
			} else {
				container.setScrollEnabled(false);
			}
		}

		if (bannerController != null) {
			bannerController.reset();
		}
		// reloadOnShow is set by onHiddenChanged when the tab was shown again, so the update time
		// is checked once more for the ball and sudoku layouts.
		if (reloadOnShow == true) {
			if (tabType == TAB_BALLS || tabType == TAB_BALLS_2
					|| tabType == TAB_SUDOKU) {
				requestSudokuUpdateTime();
			}
		}

		// The web page is reloaded when a broadcast asked for it, when AppConfig.isShangpi() holds
		// without a login, or always when AppConfig.isAnxun() holds; the URL is saved first, and
		// some builds load the home URL again instead of reloading.
		if (needReloadWeb
				|| (AppConfig.isShangpi() && !AppNavigator.isLoggedIn())
				|| AppConfig.isAnxun()) {
			 try {
				webView.resetState();
				WebUrlStore.saveUrl(getActivity(), getHomeUrl());
				if (AppConfig.isIndustryBrain() || (AppConfig.isShangpi() && !AppNavigator.isLoggedIn())) {
					// The result of this network check is not used.
					com.veldania.priritor.utils.NetworkUtil.isNetworkAvailable();
					webView.loadUrl(getHomeUrl());
				} else {
					webView.reload();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			needReloadWeb = false;
		}
		
		// 返回首页时是否播放动画
        if (AppConfig.isMayilian() && needRefresh && !com.veldania.priritor.utils.NetworkUtil.isNetworkAvailable()) {
        	// Posted so it runs on the web view's thread after pending work. The page script
        	// receives the previous and current timestamps plus the user id, and the current time
        	// is stored every time, so the first run after install only records a stamp.
        	webView.post(new Runnable() {
				
				@Override
				public void run() {
					long currentStamp = System.currentTimeMillis();
					long lastStamp = PreferenceUtil.getInstance().getLong("MA_YI_LAST_STAMP", 0L);
					if(lastStamp != 0 && UserManager.getInstance().getUser() != null) {
						webView.loadUrl("javascript:isPushAnimation('" + lastStamp
								+ "','"+currentStamp+"','" + UserManager.getInstance().getUser().userId() + "')");
					}
					PreferenceUtil.getInstance().put("MA_YI_LAST_STAMP", currentStamp);
				}
			});
        }
        needRefresh = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Leaving the app, rather than moving to another screen in it, marks needRefresh for the
		// next onResume.
		if(!ForegroundUtil.isForeground()) {
			needRefresh = true;
		}
	}

	/**
	 * Any dialog already showing is dismissed first so only one is ever up; the spinner's frame
	 * animation starts and a handler closes the dialog after 2000 ms, since it cannot be cancelled
	 * by the user.
	 */
	public final void showLoadingDialog() {
		if (mayilianDialog != null) {
			mayilianDialog.dismiss();
		}
		Handler handler = new Handler();
		mayilianDialog = new MayiLianDialog(getActivity(),
				R.layout.ydy_mayilian_home_dialog, null);
		mayilianDialog.show();
		ImageView imageView = (ImageView) mayilianDialog
				.findViewById(R.id.spinnerImageView);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getDrawable();
		animationDrawable.start();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mayilianDialog.dismiss();
			}
		}, 2000);
		mayilianDialog.setCancelable(false);
	}

	@Override
	public void onPause() {
		pendingRefresh = false;

		if (bannerController != null) {
			bannerController.reset();
		}
		super.onPause();
	}

	/**
	 * The cache key is built from the user token, so each login has its own cached ball list. When
	 * that cache has entries the list is requested with fromCache true and the method returns
	 * true; otherwise nothing is sent and it returns false.
	 */
	private boolean loadCachedHomeBalls() {
		boolean havecache;
		String key = ActivityUtils.getHomeBallCacheKey(UserManager.getInstance().getToken());
		if (requestManager.getCacheCount(key) > 0) {
			Log.e(getClass().getName(), "");
			requestHomeBalls(false, true);
			havecache = true;
		} else {
			havecache = false;
		}
		return havecache;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		updateTimeRequester = new SudokuUpdateTimeRequester(this);

		requestManager = RequestManager.getInstance();
		// One-shot flag: when set, the cached ball list for the current token is dropped and the
		// flag removed, so the next ball load goes to the network.
		if (PreferenceUtil.getInstance().getBoolean("clear_homeball_cache", false)) {
			PreferenceUtil.getInstance().remove("clear_homeball_cache");
			String key = ActivityUtils.getHomeBallCacheKey(UserManager.getInstance().getToken());
			requestManager.clearCache(key); // 清除缓存cache的key值
		}
		subscriptionStore = new SubscriptionStore();
		// setUserVisibleHint does its refresh work only after this is true.
		created = true;
		// firstCreate starts true in each instance, so the splash-config request 1006 is sent once
		// per instance, 3 seconds after creation.
		if (firstCreate) {
			firstCreate = false;
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					requestManager.request(1006,  PriritorTabCompatFragment.this);
				}
			}, 3000);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Restores the state written by onSaveInstanceState; a restored circleList is shown later
		// by setUserVisibleHint.
		if (savedInstanceState != null) {
			visibleToUser = savedInstanceState.getBoolean("visible");
			circleList = (List<HomeBallBean>) savedInstanceState
					.getSerializable("circlelist");
			srpId = savedInstanceState.getString("srpid");
		}
		int tabType;

		// The type of the first cloud tab picks the layout: "interactWeb" gives 5, "sudoku" gives
		// 4, anything else a ball layout styled by the ball style stored under the QIUQIU
		// preference.
		CloudingTab tab = CloudingConfigBean.getInstance(getActivity()).getTabs().get(0);
		if ("interactWeb".equalsIgnoreCase(tab.getTabType())) {
			tabType = TAB_WEB_SUB;
		} else if ("sudoku".equalsIgnoreCase(tab.getTabType())) {
			tabType = TAB_SUDOKU;
		} else {
			String module_uuid = PreferenceUtil.getInstance().getString("QIUQIU", "0");
			HashMap<String, BallStyle> _styleMap = CloudingConfigBean.getInstance(
					getActivity()).getBallStyles();
			ballStyle = _styleMap.get(module_uuid);
			// Without a configured style a default one is built with show style "qq", which
			// selects TAB_BALLS.
			if (ballStyle == null) {
				CloudingConfigBean cloudingBean = new CloudingConfigBean();
				ballStyle = cloudingBean.new BallStyle();
				ballStyle.setBackColor("");
				ballStyle.setClickAfterColor("");
				ballStyle.setClickBeforeColor("");
				ballStyle.setShowStyle("qq");
				ballStyle.setTitleStyle("0");
			}
			if (ballStyle.getShowStyle().equals("qq")) {
				tabType = TAB_BALLS;
			} else {
				tabType = TAB_BALLS_2;
				titleStyle = ballStyle.getTitleStyle();
				// Tab strip height: title styles 6 and 7 get 90 dp, every other style 40 dp.
				if (titleStyle.equals("1") || titleStyle.equals("2") || titleStyle.equals("3")
						|| titleStyle.equals("4") || titleStyle.equals("5") || titleStyle.equals("11")) {
					titleHeight = DensityUtil.dip2px(getActivity(), 40);
				} else if (titleStyle.equals("6") || titleStyle.equals("7")) {
                    titleHeight = DensityUtil.dip2px(getActivity(), 90);
				} else {
					titleHeight = DensityUtil.dip2px(getActivity(), 40);
				}
			}
		}
		// Copies the local choice into the field that the rest of the fragment reads.
		this.tabType = tabType;

		return inflater.inflate(R.layout.fragment_priritor_tab_mixed_compat,
				container, false);
	}

	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		rootView = (ViewGroup) getView();
		// The spacer at the top is sized to the status bar so content starts below it.
		int sHeight = StatusBarHelper.getStatusBarHeight(getActivity());
		View stateBar = rootView.findViewById(R.id.state_bar);
		stateBar.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) stateBar
				.getLayoutParams();
		lParams.height = sHeight;
		stateBar.setLayoutParams(lParams);
		// 获取主页标题配置对象
		ArrayList<CloudingTab> titleConfigList = MainApplication.getInstance()
				.getTitleConfigList();
		// The search box opens search only when a title config exists.
		if (titleConfigList.size() != 0) {
			titleTab = titleConfigList.get(0);
		}
		rootView.findViewById(R.id.ll_input_bg_view).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (titleTab != null) {
							SearchAllActivity.invoke(getActivity(), titleTab.getTabUUID());
						}
					}
				});
		loadingView = new LoadingView(getActivity(),
				view.findViewById(R.id.ll_data_loading));

		container = (FaceRelativeLayout) view
				.findViewById(R.id.priritor_tab_container);
		container.setContainerListener(this);
		if (!AppConfig.isLeisure() && !AppConfig.isScanVersion()) {
			container.setScrollEnabled(true);
		} else {
			container.setScrollEnabled(false);
		}
		// The floating add button is added to the activity's main_content frame at the bottom
		// right, not to this fragment's view, and starts hidden because alpha 0 sets it to GONE.
		addButton = new ImageView(getActivity());
		addButton.setImageDrawable(getActivity().getResources().getDrawable(
				R.drawable.homepage_enter_selector));
		addButton.setOnClickListener(this);
		setAddButtonAlpha(0.0f);
		DisplayMetrics metric = getActivity().getResources()
				.getDisplayMetrics();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pagerParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		// Content size is the screen minus fixed margins: 126 dp off the height and 56 dp off the
		// width.
		contentHeight = height - DensityUtil.dip2px(getActivity(), 126);
		contentWidth = width - DensityUtil.dip2px(getActivity(), 56);
		initialHeight = contentHeight;
		params.rightMargin = DensityUtil.dip2px(getActivity(), 15);
		params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		params.bottomMargin = 50;
		((FrameLayout) getActivity().findViewById(R.id.main_content))
				.addView(addButton, params);

		loadingView.setLoadingListener(this);

		// Carousel layout: wires the carousel's position, alpha, scroll-state, click and scroll-to
		// callbacks to this fragment and colours it from the ball style.
		if (tabType == TAB_BALLS) {
			initHeaderViews(view);
			splitLayout = (RelativeLayout) view.findViewById(R.id.split_layout);
			splitLayout.setVisibility(View.VISIBLE);
			scrollStep = DensityUtil.dip2px(activity, 5);
			titleView = (CirlTitleView) view.findViewById(R.id.pageCircleIndicator);
			centerTitle = (TextView) view.findViewById(R.id.circle_center_title_text);
			titleView.setPositionListener(this);
			titleView.setAlphaListener(this);
			titleView.setScrollStateListener(this);
			titleView.setItemClickListener(this);
			titleView.setScrollToListener(this);
			ballLayout = (RelativeLayout) view.findViewById(R.id.ball_layout);
			centerTitle.setTextColor(Color.parseColor(ballStyle.getClickAfterColor()));
			if (AppConfig.isSuperChain()) {
				centerTitle.setBackgroundColor(activity.getResources().getColor(R.color.white));
			}

			titleView.setBackgroundColor(Color.parseColor(ballStyle.getBackColor()));
			ballAdapter = new HomeBallAdapter(getActivity(), ballStyle.getClickBeforeColor(), ballStyle.getBackColor());
		} else if (tabType == TAB_BALLS_2) {
			tabStrip = (PagerSlidingTabStrip1) view.findViewById(R.id.circle_index_indicator);
			// 修改样式
			tabStrip.getLayoutParams().height = titleHeight;
			tabStrip.setIndicatorHeight(0);
			tabStrip.setShouldExpand(true);
			tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.space_16));
			tabStrip.setTabPaddingLeft(getResources().getDimensionPixelSize(R.dimen.space_21));
			tabStrip.setTabPaddingRight(getResources().getDimensionPixelSize(R.dimen.space_21));
			tabStrip.setTextBold(true);
			tabStrip.setScrollOffset(100);
			tabStrip.setUnderlineHeight(1);
			tabStrip.setTabStripListener(this);

			String module_uuid = PreferenceUtil.getInstance().getString("QIUQIU", "0");
			BallStyle mBallStyle = CloudingConfigBean.getInstance(getActivity())
					.getBallStyles().get(module_uuid);
			ballBackColor = Color.parseColor(mBallStyle.getBackColor());

			tabStrip.setTextColor(Color.parseColor(""));
			tabStrip.setIndicatorColor(Color.parseColor("#daceb4"));
			tabStrip.setSelectedTextColor(Color.parseColor(""));
			tabStrip.setBackgroundColor(Color.parseColor(mBallStyle
					.getBackColor()));
			// Title styles 10 and 11 use fixed tabs; the 1001 response also trims their ball list
			// to at most three.
			if (titleStyle.equals("10") || titleStyle.equals("11")) {
				tabStrip.setFixedTabs(true);
			}

			initHeaderViews(view);
			scrollStep = DensityUtil.dip2px(activity, 5);
			titleView = (CirlTitleView) view.findViewById(R.id.pageCircleIndicator);
			centerTitle = (TextView) view.findViewById(R.id.circle_center_title_text);
			titleView.setPositionListener(this);
			titleView.setAlphaListener(this);
			titleView.setScrollStateListener(this);
			titleView.setItemClickListener(this);
			titleView.setScrollToListener(this);

			ballLayout = (RelativeLayout) view.findViewById(R.id.ball_layout);
			ballAdapter = new HomeBallAdapter(getActivity(), mBallStyle.getClickBeforeColor(), mBallStyle.getBackColor());
		} else {
			// Web and sudoku layouts only choose which title bar is shown and whether it gets this
			// fragment as listener.
			if (AppConfig.isIndustryBrain()) {
				huiaiTitle = (RelativeLayout) view
						.findViewById(R.id.title_layout_huiai);
				huiaiTitle.setVisibility(View.VISIBLE);
				homeTitle = (HomeTitleView) view.findViewById(R.id.title_layout);
				homeTitle.setVisibility(View.GONE);
			} else if (AppConfig.isScanVersion()) {
				homeTitle = (HomeTitleView) view.findViewById(R.id.title_layout);
				homeTitle.setVisibility(View.VISIBLE);
				homeTitle.setListener(this);
				homeTitle.findViewById(R.id.rl_home_scan).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AppNavigator.openScan(activity);
							}
						});
			} else if (AppConfig.isHuiai()) {
				huiaiTitle = (RelativeLayout) view
						.findViewById(R.id.title_layout_huiai);
				huiaiTitle.setVisibility(View.VISIBLE);
				homeTitle = (HomeTitleView) view.findViewById(R.id.title_layout);
				homeTitle.setVisibility(View.GONE);
			} else {
				homeTitle = (HomeTitleView) view.findViewById(R.id.title_layout);
				homeTitle.setListener(this);
			}
		}
		viewPager = (ViewPager) view.findViewById(R.id.pager);
		new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// In both ball layouts a web view is created in code and put into pairFirstList above the
		// pager inside pairScrollView; its wrap_content height lets the outer scroll view measure
		// the page.
		if (tabType == TAB_BALLS || tabType == TAB_BALLS_2) {
			pairFirstList = (CPairFirstListView) view.findViewById(R.id.pair_first);
			webView = new CBaseWebView(activity);
			pairFirstList.addView(webView);
			webView.setRefreshListener(this);
			webView.setScrollListener(this);
			if (!AppConfig.isAnxun()) {
				webView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			pairFirstList.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			pairScrollView = (YdyPairScrollView) view
					.findViewById(R.id.pair_scroll);
			pairScrollView.setScrollEnabled(true);
			pairScrollView.setVisibility(View.VISIBLE);
			// The league title replaces the normal one, so the scroll view is re-anchored below
			// it.
			if (AppConfig.isLeague()) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pairScrollView
						.getLayoutParams();
				layoutParams.removeRule(RelativeLayout.BELOW);
				layoutParams.addRule(RelativeLayout.BELOW,
						R.id.title_layout_league);
			}
			if (AppConfig.isSuperChain()) {
				int padding = DensityUtil.dip2px(activity, 10);
				pairScrollView.setPadding(padding, 0, padding, 0);
			}
			secondScrollView = (YdySecondScrollView) view.findViewById(R.id.pair_second);
			secondScrollView.init(activity);
		}
		// Plain web layout loads the home URL at once with the spinner shown and also starts the
		// update-time check.
		if (tabType == TAB_WEB_SUB) {
			webView = (CBaseWebView) view.findViewById(R.id.cover_webview);
			if (AppConfig.isIndustryBrain()) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
				layoutParams.removeRule(RelativeLayout.BELOW);
				layoutParams.addRule(RelativeLayout.BELOW,
						R.id.title_layout_huiai);
			}
			webView.setVisibility(View.VISIBLE);
			webView.setHomeMode(true);
			webView.resetState();
			webView.loadUrl(getHomeUrl());
			loadingView.showLoading();
			requestSudokuUpdateTime();
		} else if (tabType == TAB_SUDOKU) {
			webView = (CBaseWebView) view.findViewById(R.id.cover_webview);
			webView.setVisibility(View.VISIBLE);
			webView.setHomeMode(true);
			// The sudoku_first_add flag is shared with the ball branch. On the first launch
			// nothing is loaded here and the update-time response loads the page through
			// parseSudokuHtml; later launches load the page at once and check in the background.
			if (PreferenceUtil.getInstance().getBoolean("sudoku_first_add", true)) {
				PreferenceUtil.getInstance().put("sudoku_first_add", false);
				loadingView.showLoading();
				requestSudokuUpdateTime();
			} else {
				loadingView.hideLoading();
				webView.prepareLoad();
				webView.loadUrl(getHomeUrl());
				requestSudokuUpdateTime();
			}

		} else if (tabType == TAB_BALLS || tabType == TAB_BALLS_2) {
			webView.setVisibility(View.VISIBLE);
			webView.setHomeMode(true);
			if (PreferenceUtil.getInstance().getBoolean("sudoku_first_add", true)) {
				PreferenceUtil.getInstance().put("sudoku_first_add", false);
				loadingView.showLoading();
				requestSudokuUpdateTime();
			} else {
				// For AppConfig.isAnxun() the spinner stays up and the web view takes over hiding
				// it through setLoadingView; other builds hide it at once.
				loadingView.showLoading();
				if(!AppConfig.isAnxun()){
					loadingView.hideLoading();
				}
				webView.setLoadingView(loadingView);
				webView.prepareLoad();
				webView.loadUrl(getHomeUrl());
				requestSudokuUpdateTime();
			}
			viewPager.setVisibility(View.VISIBLE);
			if (tabType == TAB_BALLS) {
				ballLayout.setVisibility(View.VISIBLE);
			} else if (tabType == TAB_BALLS_2) {
				tabStrip.setVisibility(View.VISIBLE);
				ballLayout.setVisibility(View.GONE);
				pagerParams.setMargins(0, titleHeight, 0, 0);
				viewPager.setLayoutParams(pagerParams);
			}
			viewPager.setOnPageChangeListener(this);
			// The adapter is created only once, so a rebuilt view keeps the existing pages.
			if (pagerAdapter == null) {
				pagerAdapter = new BallPagerAdapter(getActivity());
				viewPager.setAdapter(pagerAdapter);
			}
			// Starts the run() loop that settles the header, once per animation frame on API 16+
			// or every 10 ms on older systems.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				container.postOnAnimation(this);
			} else {
				container.postDelayed(this, 10);

			}
			if (getActivity() != null) {
				container.post(new Runnable() {

					@Override
					public void run() {
						AppNavigator.onHomeShown(getActivity());
					}
				});
			}
		}

		// The receiver is registered on the activity and unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_LOGOUT_TO_HOME");
		filter.addAction("update_font");
		filter.addAction("refresh_ball_from_cache");
		filter.addAction("MA_YI_LIAN_SHOW_ANIM");
		filter.addAction("com.tuita.sdk.action.priritor");
		filter.addAction("");
		receiver = new UpdateReceiver();
		getActivity().registerReceiver(receiver, filter);
		
		// A string resource of "1" hides the home title bar.
		if (getResources().getString(R.string.YdyptHeadHide).equals("1")
				&& homeTitle != null) {
			homeTitle.setVisibility(View.GONE);
		}
		// This restyling uses titleView, ballLayout and splitLayout, which only the TAB_BALLS
		// branch above assigns.
		if (AppConfig.isSuperChain()) {
			pairFirstList = (CPairFirstListView) view
					.findViewById(R.id.pair_first);
			pairFirstList.setVisibility(View.GONE);
			view.findViewById(R.id.bottom_line).setVisibility(View.GONE);
			RelativeLayout rl_sc_title_bg_bottom = (RelativeLayout) view
					.findViewById(R.id.rl_sc_title_bg_bottom);
			rl_sc_title_bg_bottom.setVisibility(View.VISIBLE);
			ThemeUtils.setTitleBarStyle(rl_sc_title_bg_bottom);
			titleView.setBackgroundColor(activity.getResources().getColor(
					R.color.transparent));
			ballLayout
					.setBackgroundResource(R.drawable.shape_bg_white_super_chain_ball);
			FrameLayout.LayoutParams split_layoutlp = (FrameLayout.LayoutParams) splitLayout
					.getLayoutParams();
			split_layoutlp.setMargins(0, DensityUtil.dip2px(activity, 55), 0, 0);
			splitLayout.setLayoutParams(split_layoutlp);
			FrameLayout.LayoutParams ballLayoutlp = (FrameLayout.LayoutParams) ballLayout
					.getLayoutParams();
			ballLayoutlp.height = DensityUtil.dip2px(activity, 67);
			ballLayout.setLayoutParams(ballLayoutlp);
			FrameLayout.LayoutParams pagerballLayoutlp = (FrameLayout.LayoutParams) viewPager
					.getLayoutParams();
			pagerballLayoutlp.setMargins(0, DensityUtil.dip2px(activity, 67), 0, 0);
			viewPager.setLayoutParams(pagerballLayoutlp);
		}
		if (needMayilianCheck && AppConfig.isMayilian()) {
			RewardAnimationRequest rewardRequest = new RewardAnimationRequest(
					38002, this);
			rewardRequest.addUserId(UserManager.getInstance().getUserId());
			RequestManager.getInstance().addRequest(rewardRequest);
		}
	}

	/**
	 * Picks the header for the ball layouts, wires both arrows to move the carousel back to
	 * middlePosition, and loads the four arrow animations that onPositionChanged plays.
	 */
	private void initHeaderViews(View view) {
		if (AppConfig.isLeague()) {
			leagueTitle = (RelativeLayout) view
					.findViewById(R.id.title_layout_league);
			leagueTitle.setVisibility(View.VISIBLE);
			ThemeUtils.setTitleBarStyle(leagueTitle);
			homeTitle = (HomeTitleView) view.findViewById(R.id.title_layout);
			homeTitle.setVisibility(View.GONE);
			volunteerNumView = (TextView) view
					.findViewById(R.id.ydy_league_home_vounteer_num_tv);
			// The last saved volunteer count is shown until request 220007 answers.
			int vounteerNum = PreferenceUtil.getInstance().getInt("KEY_VOUNTEER_NUM", 0);
			showVolunteerCount(vounteerNum);

			locationView = (TextView) view
					.findViewById(R.id.ydy_league_home_location_tv);
			String cityText = "";
			String cityName = PreferenceUtil.getInstance().getString("KEY_CITY", "");
			// An empty stored city leaves the location text empty.
			cityText = cityName.length() == 0 ? "" : cityName;
			locationView.setText(cityText);
		} else if (AppConfig.isScanVersion()) {
			homeTitle = (HomeTitleView) view.findViewById(R.id.title_layout);
			homeTitle.setVisibility(View.VISIBLE);
			homeTitle.setListener(this);
			homeTitle.findViewById(R.id.rl_home_scan).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AppNavigator.openScan(activity);
						}
					});
		} else {
			homeTitle = (HomeTitleView) view.findViewById(R.id.title_layout);
			homeTitle.setListener(this);
		}

		if (AppConfig.isDepu()) {
			ThemeUtils.setTitleBarStyle(homeTitle);
			homeTitle.setBackgroundResource(R.drawable.depu_home_page_bg);
		}

		arrowLeft = (ImageView) view
				.findViewById(R.id.iv_home_page_indicater_arrow_left);
		arrowRight = (ImageView) view
				.findViewById(R.id.iv_home_page_indicater_arrow_right);
		arrowLeft.setVisibility(View.INVISIBLE);
		arrowRight.setVisibility(View.INVISIBLE);
		arrowLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				titleView.moveToPosition(middlePosition);
			}
		});
		arrowRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(
						getActivity(), "home_headline_back");
				titleView.moveToPosition(middlePosition);
			}
		});
		leftInAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.left_in);
		leftOutAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.left_out);
		rightInAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.right_in);
		rightOutAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.right_out);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// These keys are read back in onCreateView.
		outState.putBoolean("visible", visibleToUser);
		outState.putSerializable("circlelist", (ArrayList) circleList);
		outState.putString("srpid", srpId);
		super.onSaveInstanceState(outState);
	}

	/**
	 * The layout request is skipped when the height is already right, which avoids extra layout
	 * passes.
	 */
	private void setContainerHeight(int height) {
		if (container.getHeight() != height) {
			container.getLayoutParams().height = height;
			container.requestLayout();
		}
	}

	public final void requestHomeBalls(boolean refresh, boolean fromCache) {
		// Request 1001 for page 1 of the ball list for this token; the answer is handled in
		// onHttpResponse.
		requestManager.requestList(1001,
				UserManager.getInstance().getToken(), 1, refresh,
				 fromCache, this);
	}

	@Override
	public void clickRefresh() {
		// Retry from the loading view: with the web view visible the update time is checked again,
		// otherwise the balls are reloaded from the network.
		if (webView.getVisibility() == View.VISIBLE) {
			requestSudokuUpdateTime();
		} else {
			requestHomeBalls(true, false);
		}
	}

	/*
	 * Callback started from the container that used to hide 'sub title'
	 */
	@Override
	public final boolean onTabScroll(float offset, int state) {
		// The first call measures the visible header and grows the container by that height. The
		// offset is then added and clamped: with headerHeight 150, scrollPosition -100 and offset
		// -80, the sum -180 becomes -150 and nothing is scrolled here. The method returns true
		// only for values inside -150..0, which are scrolled at once.
		scrollState = state;
		moving = false;
		if (headerHeight == 0) {
			// 修改header高度问题
			if (leagueTitle != null) {
				headerHeight = leagueTitle.getHeight();
			} else if (huiaiTitle != null) {
				headerHeight = huiaiTitle.getHeight();
			} else {
				headerHeight = homeTitle.getHeight();
			}
			setContainerHeight(container.getHeight() + headerHeight);
		}
		scrollPosition = (int) (scrollPosition + offset);
		if (scrollPosition < -headerHeight) {
			scrollPosition = -headerHeight;
			moving = false;
		} else if (scrollPosition > 0) {
			scrollPosition = 0;
			moving = false;
		} else {
			scrollContainerTo(scrollPosition);
			moving = true;
		}
		// Clamped values are applied later by run() through this flag.
		if (!pendingSettle)
			pendingSettle = true;
		return moving;
	}

	private void resetScrollState() {
		scrollPosition = 0;
		moving = false;
		pendingSettle = false;
		// The main activity's tab widget is told the first tab is current.
		if (activity != null && activity instanceof MainActivity) {
			((MainActivity) activity).updateTabWidget(0);
		}
		if (container != null) {
			// The container is scrolled back directly and also through scrollContainerTo, so
			// lastOffset and the container agree on 0.
			container.scrollTo(0, 0);
			scrollState = 0;
			scrollContainerTo(scrollPosition);
		}

	}

	protected int scrollStep;

	/*
	 * Make sure the position of container will be valid
	 */
	@SuppressLint("NewApi")
	@Override
	public void run() {
		// While the container is idle the header creeps toward the nearer end by scrollStep per
		// frame: with headerHeight 150 and step 10, -60 goes to -50 (toward shown) and -90 goes to
		// -100 (toward hidden), then the value is clamped.
		if (scrollState == 0) {
			if (scrollPosition > -headerHeight / 2 && scrollPosition < 0) {
				scrollPosition = scrollPosition + scrollStep;
			} else if (scrollPosition <= -headerHeight / 2
					&& scrollPosition > -headerHeight) {
				scrollPosition = scrollPosition - scrollStep;
			}
			if (scrollPosition < -headerHeight) {
				scrollPosition = -headerHeight;
			} else if (scrollPosition > 0) {
				scrollPosition = 0;
			}
		}
		// At an end the container is scrolled only once, through pendingSettle. Between ends it
		// scrolls every frame and setOffset gets the visible header height, for example 150 +
		// (-50) = 100.
		if (scrollPosition == 0 || scrollPosition == -headerHeight) {
			if (pendingSettle) {
				scrollContainerTo(scrollPosition);
				pendingSettle = false;
			}
		} else {
			scrollContainerTo(scrollPosition);

			container.setOffset(headerHeight + scrollPosition);
		}
		// The loop reposts itself every frame for as long as the container exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			container.postOnAnimation(this);
		} else {
			container.postDelayed(this, 10);
		}

	}

	private void scrollContainerTo(final float position) {
		// Posted to the container's queue; the negative header offset becomes a positive scroll y,
		// so -40 scrolls to y 40, and the call is skipped when it equals lastOffset.
		container.post(new Runnable() {
			@Override
			public void run() {
				if (lastOffset != -(int) position) {
					container.scrollTo(0, -(int) position);
					lastOffset = -(int) position;
				}
			}
		});
	}

	private void updateSubscribedBalls(List<HomeBallBean> balls) {
		// Everything after the last fixed ball is stored as a subscription: with the last fixed
		// ball at index 2 of six, balls 3, 4 and 5 are saved.
		int fromPosition = findLastFixedIndex(balls); // 从LastFixed后面的开始
		List<SubscribedItemInfo> item = new ArrayList<SubscribedItemInfo>();
		int size = balls.size();
		for (int i = fromPosition + 1; i < size; i++) {
			HomeBallBean ball = balls.get(i);
			item.add(toSubscribedItemInfo(ball));
		}
		subscriptionStore.saveItems(item);
	}

	/**
	 * Copies the fields stored for a subscription; removeItem in case 1008 takes an item built the
	 * same way.
	 */
	private static SubscribedItemInfo toSubscribedItemInfo(HomeBallBean ball) {
		SubscribedItemInfo info = new SubscribedItemInfo();
		info.setSrpId(ball.getSrpId());
		info.setCategory(ball.getCategory());
		info.setImage(ball.getImage());
		info.setId(ball.getId());
		info.setTitle(ball.getTitle());
		info.setKeyword(ball.getKeyword());
		info.setUrl(ball.getUrl());
		info.setInvokeType(ball.getInvokeType());
		return info;
	}

	/**
	 * -1 until showHomeBalls reads it from the carousel; onPositionChanged and onScrollToPosition
	 * use it as the carousel-to-pager index offset.
	 */
	private int subscriptionCount = -1;
	private List<HomeBallBean> circleList;
	private String srpId; // 订阅作战圈srpId

	private void showHomeBalls(List<HomeBallBean> balls, String selectedSrpId) {
		// firstSelect makes the next onPageSelected pause inactive pages once.
		firstSelect = true;
		if (balls.size() > 0) {
			// homeBalls is copied before the placeholders are added, so the pager sees only real
			// balls while the carousel gets the padded list. addSubscriptionPlaceholders also
			// changes the list the caller passed in.
			homeBalls = new ArrayList<HomeBallBean>();
			homeBalls.addAll(balls);
			pendingSkip = 3;
			subscriptionCount = titleView.getSubscriptionCount();
			// With subscriptionCount 2 and five balls, the carousel gets 2 blanks + 5 balls + 2
			// interest placeholders = 9 items, while the pager has 5 pages.
			balls = addSubscriptionPlaceholders(balls,
					subscriptionCount);
			markCurrentHomeBall(balls);
			ballAdapter.setData(balls);
			titleView.setAdapter(ballAdapter);
			ballsLoaded = true;
			int position;
			// With no requested srp id, the default ball becomes both the selection and
			// middlePosition; otherwise the ball with that srp id is selected, or the default ball
			// when none matches, and middlePosition is left as it was.
			if (selectedSrpId.equals("")) {
				middlePosition = findDefaultBallIndex(balls);
				position = middlePosition;
				titleView.setCenterPosition(middlePosition);
			} else {
				position = findBallIndexBySrpId(balls, selectedSrpId);
				if (position == -1) {
					position = findDefaultBallIndex(balls);
				}
			}
			selectedIndex = position;
			titleView.setSelection(position);
			pagerAdapter.notifyDataSetChanged();
			if (tabType == TAB_BALLS_2) {
				tabStrip.setViewPager(viewPager, titleStyle, ballBackColor, homeBalls);
				tabStrip.notifyDataSetChanged();// 控件的刷新
				// A single page hides the strip or the carousel and drops the pager's top margin.
				if (pagerAdapter.getCount() == 1) {
					tabStrip.setVisibility(View.GONE);
					pagerParams.setMargins(0, 0, 0, 0);
					viewPager.setLayoutParams(pagerParams);
				}
			} else {
				if (pagerAdapter.getCount() == 1) {
					pagerParams.setMargins(0, 0, 0, 0);
					ballLayout.setVisibility(View.GONE);
					splitLayout.setVisibility(View.GONE);
					viewPager.setLayoutParams(pagerParams);
				}
			}
		} else {
			// With an empty list the second scroll view is hidden when the pager has at most one
			// page; both branches do the same.
			if(tabType == TAB_BALLS_2){
				if(pagerAdapter == null || pagerAdapter.getCount() <= 1) {
					secondScrollView.setVisibility(View.GONE);
				} 
			}else{
				if(pagerAdapter == null || pagerAdapter.getCount() <= 1) {
					secondScrollView.setVisibility(View.GONE);
				} 
			}
		}
		// Removing home_update stops checkUpdateFlags from reloading until something sets it
		// again.
		prefs.remove("home_update");
		if (!AppConfig.isAnxun() && !AppConfig.isPbh()) {
			loadingView.hideLoading();
		}
	}

	@Override
	public void onHttpError(HttpRequest _request) {
		// A net error is shown only when the web view is gone and no balls are on screen;
		// otherwise the spinner is simply hidden.
		if (webView.getVisibility() == View.GONE) {
			if (homeBalls != null && homeBalls.size() != 0) {
				loadingView.hideLoading();
			} else {
				loadingView.showNetError();
			}
		} else {
			loadingView.hideLoading();
		}
	}

	@Override
	public void onHttpResponse(HttpRequest request) {
		switch (request.getRequestId()) {
		case 1001:
			String selectedSrpId = "";
			List<HomeBallBean> balls = (List<HomeBallBean>) request.getResponse();
			if (titleStyle != null && (titleStyle.equals("10") || titleStyle.equals("11"))) {
				if (balls.size() > 3) {
					balls = balls.subList(0, 3);
				}
			}
			// Cached lists are merged with stored subscriptions. Fixed balls up to the last fixed
			// index are kept unless also subscribed, then every subscription with a non-empty
			// category is added. Example: balls A, B, C (last fixed), D with subscriptions B, E
			// give A, C, B, E. This merge runs only when the store has items and a last update
			// index.
			if ((Boolean) request.getExtra("forceCache")) {
				if (balls.size() > 0) {
					List<HomeBallBean> merged = new ArrayList<HomeBallBean>();
					List<SubscribedItemInfo> subscribed = subscriptionStore.getItems();
					int fromPosition = subscriptionStore.getLastUpdateIndex();
					if (subscribed != null
							&& fromPosition != -1) {
						int size = subscribed.size();
						int lastFixedIndex = findLastFixedIndex(balls);// 取Lastfixed在LastUpdate之内的内容
						for (int i = 0; i < lastFixedIndex + 1; i++) {
							String ballSrpId = balls.get(i).getSrpId();
							boolean alreadyListed = false; // 重复判断
							for (int j = 0; j < size; j++) {
								if (ballSrpId != null
										&& ballSrpId.equals(subscribed
												.get(j).getSrpId())) {
									alreadyListed = true;
									break;
								}
							}
							if (!alreadyListed) {
								merged.add(balls.get(i));
							}
						}
						for (SubscribedItemInfo subscribedItem : subscribed) {
							HomeBallBean bean = new HomeBallBean();
							bean.setId(subscribedItem.getId());
							bean.setCategory(subscribedItem.getCategory());
							bean.setImage(subscribedItem.getImage());
							bean.setKeyword(subscribedItem.getKeyword());
							bean.setSrpId(subscribedItem.getSrpId());
							bean.setImage(subscribedItem.getImage());
							bean.setTitle(subscribedItem.getTitle());
							bean.setUrl(subscribedItem.getUrl());
							bean.setInvokeType(subscribedItem.getInvokeType());
							if (!"".equals(subscribedItem.getCategory())) {
								merged.add(bean);
							}
						}
						balls = merged;
					}
				}
				// suber_id is a one-shot selection request, read and removed here so it applies
				// only to this cache load.
				selectedSrpId = prefs.getString("suber_id", "");
				prefs.remove("suber_id");
			} else {
				// Network lists replace the stored subscriptions instead of being merged with
				// them.
				updateSubscribedBalls(balls);
			}
			showHomeBalls(balls, selectedSrpId);
			break;
		case 1006:
			// Splash config: the end date is checked against the device time shifted by the
			// server's offset. No dates and no URL clear the old splash. A new URL inside the date
			// window is downloaded first, and only after it completes are the old file and prefs
			// replaced and the new id and URL recorded.
			Object _responseobj2 = request.getResponse();

			if (_responseobj2 != null) {
				HttpResponse _response = (HttpResponse) _responseobj2;
				final SplashAd homeBallBean = new Gson().fromJson(_response.getBody(),
						new TypeToken<SplashAd>() {}.getType());
				lastSplashImageUrl = prefs.getString("last_splash_image_url", "");
				final String s1 = homeBallBean.getId();

				try {
					String expiredStartTime = homeBallBean
							.getExpiredStartTime();
					String expiredEndTime = homeBallBean.getExpiredEndTime();
					String url = homeBallBean.getUrl();
					// Return value unused.
					homeBallBean.getId();
					long offsetTime = homeBallBean.getOffsetTime();

					long startTime = ActivityUtils.parseTime(expiredStartTime, "yyyy-MM-dd HH:mm:ss");
					long endTime = ActivityUtils.parseTime(expiredEndTime, "yyyy-MM-dd HH:mm:ss");
					long now = System.currentTimeMillis();
					now += offsetTime;

					saveSplashSettings(homeBallBean);
					prefs.put("detail_is_show",
							homeBallBean.getTopMenuStart());

					if (startTime == 0 && endTime == 0
							&& StringUtils.isEmpty(url)) {
						clearSplashCache();
					} else if (now > startTime
							&& now < endTime
							&& StringUtils.isNotEmpty(url)
							&& !url.equals(lastSplashImageUrl)) {
						// 预先下载新的启动图，完成后记录其地址
						imageLoader.loadImage(url, SplashActivity.options,
								new ImageLoadCallback() {
									@Override
									public void onLoadingComplete(String url,
																  View view, Bitmap bitmap) {
										clearSplashCache();
										// The clear took the new splash's settings too.
										saveSplashSettings(homeBallBean);
										prefs.put("splash_last_id", s1);
										prefs.put("last_splash_image_url",
												url);
									}
								});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 1007:
			Log.e(getClass().getName(), "");
			ToastUtil.show(getActivity(), "", Toast.LENGTH_LONG);
			break;
		case 1008:
			// Unsubscribe result: on success the ball is removed from the store, home_update is
			// set and checkUpdateFlags reloads the balls at once. If checkResult throws, the
			// body's result code decides: 200 is handled as success, 500 shows the delete failure.
			HomeBallBean temp1 = (HomeBallBean) request.getExtra("homeball");
			HttpResponse stauts = (HttpResponse) request.getResponse();
			try {
				stauts.checkResult();
				ToastUtil.show(
						getActivity(),
						temp1.getTitle()
								+ getString(R.string.subscibe_cancel_success),
						Toast.LENGTH_LONG);
				subscriptionStore.removeItem(toSubscribedItemInfo(temp1));
				prefs.put("home_update", true);
				checkUpdateFlags();
				if (subscribeDialog != null)
					subscribeDialog.dismiss();
			} catch (Exception e) {
				int result = stauts.getBody().get("result").getAsInt();
				if (result == 200) {
					ToastUtil.show(
							getActivity(),
							temp1.getTitle()
									+ getString(R.string.subscibe_cancel_success),
							Toast.LENGTH_LONG);
					subscriptionStore.removeItem(toSubscribedItemInfo(temp1));
					prefs.put("home_update", true);
					checkUpdateFlags();
					if (subscribeDialog != null)
						subscribeDialog.dismiss();
				} else if (result == 500) {
					ToastUtil.show(getActivity(),
							R.string.subscibe_delete_fail,
							Toast.LENGTH_LONG);
				} else if (result == 501){
					ToastUtil.show(getActivity(),  // 创建者返回的 错误提示
							R.string.cricle_admin_no_quit_setting_text,
							Toast.LENGTH_LONG);
				}
			}
			break;
		case 2022:
			// The deploy URL is written into the first cloud tab so later getHomeUrl calls return
			// it, and clearing tabUrlRequested allows another request if the URL is empty again.
			HttpResponse response = (HttpResponse) request.getResponse();
			JsonObject jsObj = response.getBody();
			String deployUrl = "";
			deployUrl = jsObj.get("url").getAsString();
			CloudingTab homeTab = CloudingConfigBean.getInstance(getActivity())
					.getTabs().get(0);
			homeTab.setTabUrl(deployUrl);
			webView.loadUrl(deployUrl);
			tabUrlRequested = false;
			break;
		case 220007:
			HttpResponse response2 = (HttpResponse) request.getResponse();
			String count = response2.getBody().get("cnt").getAsString();
			int vount = Integer.valueOf(count);
			showVolunteerCount(vount);
			break;
		case 38002:
			// A 38002 body with a msg field may open the animated dialog, depending on its text.
			HttpResponse responseg = (HttpResponse) request.getResponse();
			JsonObject msg = responseg.getBody();
			if (msg.has("msg")) {
				String mag = msg.get("msg").getAsString();
				if ("".equals(mag)) {
					showLoadingDialog();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result goes to the page view in the current pager slot.
		int posi = viewPager.getCurrentItem();
		AFragmentBaseView fragment = pagerAdapter.getFragment(posi);
		fragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onScrollStateChanged(int state) {
		// State 1 is a user drag of the carousel and is only counted for analytics.
		if (state == 1) {
			MobclickAgent.onEvent(getActivity(),
					"ball_slide");
		}
	}

	/**
	 * Ball priority: the first with isStop 2 (the user's saved main ball), else the first with
	 * isStop 1, else ball 0, which is then marked 1. For example isStop values 0, 1, 2 return 2,
	 * and an empty or null list returns 0.
	 */
	private static int findDefaultBallIndex(List<HomeBallBean> balls) {
		if (balls == null || balls.size() == 0) {
			return 0;
		}
		int size = balls.size();
		int i = 0;
		for (; i < size; i++) {
			if (balls.get(i).getIsStop() == 2) {
				return i;
			}
		}
		for (i = 0; i < size; i++) {
			if (balls.get(i).getIsStop() == 1) {
				return i;
			}
		}
		balls.get(0).setIsStop(1);
		return 0;
	}

	private static void markCurrentHomeBall(List<HomeBallBean> balls) {
		CacheManager manager = CacheManager.getInstance();
		String userIdStr= UserManager.getInstance().getUserId();
		// A missing or empty user id reads the stored main ball under user 0.
		long userId=0;
		if(userIdStr!=null&&!userIdStr.equals("")){
			userId=Long.parseLong(userIdStr);
		}
		String home_id = manager.getString(userId, "HOMEBALL_MAIN", "");
		int size = balls.size();
		// The stored key is id plus category, so id 12 with category srp matches "12srp". The
		// match becomes 2, balls already at 1 keep it and all others drop to 0.
		for (int i = 0; i < size; i++) {
			HomeBallBean ball = balls.get(i);
			if ((ball.getId() + ball.getCategory()).equals(home_id)) {
				ball.setIsStop(2);
			} else if (ball.getIsStop() != 1) {
				ball.setIsStop(0);
			}
		}
	}

	/**
	 * First ball flagged lastFixed, else the default ball's index, so the subscription split
	 * always has an index.
	 */
	private static int findLastFixedIndex(List<HomeBallBean> balls) {
		int size = balls.size();
		for (int i = 0; i < size; i++) {
			if (balls.get(i).getLastFixed() == 1) {
				return i;
			}
		}
		return findDefaultBallIndex(balls);
	}

	private static int findBallIndexBySrpId(List<HomeBallBean> balls,
			String srpId) {
		int size = balls.size();
		for (int i = 0; i < size; i++) {
			HomeBallBean ball = balls.get(i);
			if (ball.getSrpId() != null && ball.getSrpId().equals(srpId)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Adds n blank subscription balls at the front and n interest balls at the end of the same
	 * list; the first interest ball is the one that onItemClick opens with type 8. A count of 0 or
	 * -1 adds nothing.
	 */
	private static List<HomeBallBean> addSubscriptionPlaceholders(
			List<HomeBallBean> balls, int subscribById) {
		int size = subscribById;
		for (int i = 0; i < size; i++) {
			HomeBallBean srp = new HomeBallBean();
			srp.setCategory("");
			srp.setSubscription(true);
			balls.add(0, srp);
		}
		for (int i = 0; i < size; i++) {
			HomeBallBean interest = new HomeBallBean();
			interest.setCategory("interest");
			if (i == 0) {
				interest.setSubscription(false);
				interest.setSub(true);
			} else {
				interest.setSubscription(true);
			}
			balls.add(balls.size(), interest);
		}
		return balls;
	}
	
	public final String getHomeUrl() {
		String deployUrl = CloudingConfigBean.getInstance(getActivity()).getTabs().get(0)
				.getTabUrl();
        // A build using AppConfig.isDepu() with no tab URL sends request 2022 once and returns an
        // empty URL until the answer arrives; parseSudokuHtml skips empty URLs.
        if (AppConfig.isDepu() && TextUtils.isEmpty(deployUrl) && !tabUrlRequested) {
            DeployUrlRequest.send(2022, this);
            tabUrlRequested = true;
            deployUrl = "";
        } else {
        	if(AppConfig.isShangpi()) {
        		deployUrl = CloudingConfigBean.getInstance(getActivity()).getTabs().get(0).getTabUrl();
        	} else if(AppConfig.isLeague() || AppConfig.isShangpi()) {
        		// League builds take the URL of the third cloud tab.
        		deployUrl = CloudingConfigBean.getInstance(getActivity()).getTabs().get(2).getTabUrl();
        	}
            // Inside MainActivity, AppConfig.isAnxun() and AppConfig.isPbh() replace the URL with
            // a page on their own host, and the Anxun case also hides the home title.
            if (AppConfig.isAnxun() && getActivity() instanceof MainActivity) {
                deployUrl = UrlConfig.getAnxunHost() + "bnc_web_front/mobile/pages/index/index.html";
                if (homeTitle != null) {
                    homeTitle.setVisibility(View.GONE);
                }
            }
            
            if (AppConfig.isPbh() && getActivity() instanceof MainActivity) {
                deployUrl = UrlConfig.getPBHHost() + "Home/homePage";
            }
        }
		return deployUrl;
	}
	
	public final void reloadWebPage() {
		// Acts only in the plain web layout; only AppConfig.isIndustryBrain() loads the URL again,
		// other builds reload the current page.
		if (tabType == TAB_WEB_SUB) {
			try {
				webView.resetState();
				WebUrlStore.saveUrl(getActivity(), getHomeUrl());
				if (AppConfig.isIndustryBrain()) {
					webView.loadUrl(getHomeUrl());
				} else {
					webView.reload();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Pages are AFragmentBaseView views inflated by type: 0 is the recommend list and 1 the web
	 * page. views maps each position to its current view, and recycled keeps removed views by type
	 * so they can be bound to a new position.
	 */
	final class BallPagerAdapter extends PagerAdapter {
		private Context context;
		private int count = 0;
		private LayoutInflater inflater;
		Map<Integer, View> views;
		// 按页面类型缓存可复用的页面
		private Map<Integer, List<View>> recycled = new HashMap<Integer, List<View>>();

		public BallPagerAdapter(Context context) {
			this.context = context;
			this.views = new HashMap<Integer, View>();
			this.inflater = LayoutInflater.from(context);

		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// A pooled view of the right type is reused when one exists; otherwise a new one is
			// inflated and initialised, then bound to the ball at this position.
			int fragmentType = getFragmentType(position);
			List<View> reusableViews = recycled.get(fragmentType);
			View view = null;
			if (reusableViews == null) {
				view = null;
			} else {
				Iterator<View> it = reusableViews.iterator();
				if (it.hasNext()) {
					view = it.next();
				} else {
					view = null;
				}
				if (view != null) {
					reusableViews.remove(view);
				}
			}
			AFragmentBaseView fragment = null;
			if (view == null) {
				int type = getFragmentType(position);
				if (type == 0) {
					fragment = (AFragmentBaseView) inflater.inflate(
							R.layout.fragment_priritor_tab_recommond, null);
				} else if (type == 1) {
					fragment = (AFragmentBaseView) inflater.inflate(
							R.layout.fragment_priritor_tab_web, null);
				}
				fragment.setActivity(getActivity());
				fragment.initView();
			} else {
				fragment = (AFragmentBaseView) view;
			}
			fragment.bindData(homeBalls.get(position), PriritorTabCompatFragment.this);
			views.put(position, fragment);
			container.addView(fragment);
			return fragment;
		}

		@Override
		public final void destroyItem(ViewGroup container, final int position,
				Object object) {
			// The page is released and then pooled under its type without duplicates; its views
			// entry stays until instantiateItem writes that position again.
			View view = views.get(position);
			((AFragmentBaseView) view).release(true);
			container.removeView(view);
			int fragmentType = getFragmentType(position);
			List<View> reusableViews = recycled.get(fragmentType);
			if (reusableViews == null) {
				reusableViews = new ArrayList<View>();
				reusableViews.add(view);
				recycled.put(fragmentType, reusableViews);
			} else if (!reusableViews.contains(view)) {
				reusableViews.add(view);
			}
		}

		public final AFragmentBaseView getFragment(int position) {
			return (AFragmentBaseView) views.get(position);
		}

		@Override
		public final int getCount() {
			// The page count follows homeBalls, so clearing that list in checkUpdateFlags empties
			// the pager after notifyDataSetChanged.
			count = 0;
			if (homeBalls != null) {
				count = homeBalls.size();
			} else {
				count = 0;
			}
			return count;
		}

		// 0: 推荐列表页, 1: 网页
		private int getFragmentType(int position) {
			// Balls with SPECIAL or OTHERWEB categories use the web page type; every other ball,
			// and any out-of-range position, uses the list type.
			if (position >= getCount()) {
				return 0;
			} else {
				String cortary = homeBalls.get(position).getCategory();
				if (cortary != null && (cortary.equals(HomeBallBean.SPECIAL)
						|| cortary
								.equals(HomeBallBean.OTHERWEB))) {
					return 1;
				} else {
					return 0;
				}
			}
		}

		@Override
		public final boolean isViewFromObject(View view, Object o) {
			return (view == o);
		}

		@Override
		public final void notifyDataSetChanged() {
			// count is reset to the number of items so getItemPosition can count down from it.
			count = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public final int getItemPosition(Object object) {
			// After a data change the first count calls return POSITION_NONE, so existing pages
			// are rebuilt: with 4 pages the next 4 calls return NONE and later ones fall back to
			// the default.
			int index;
			if (count > 0) {
				count--;
				index = POSITION_NONE;
			} else {
				index = super.getItemPosition(object);
			}
			return index;
		}

		@Override
		public final CharSequence getPageTitle(int position) {
			return homeBalls.get(position).getTitle();
		}
	}

	public class UpdateReceiver extends BroadcastReceiver {

		/**
		 * Handles the actions registered in onViewCreated: font change, logout, cache refresh, the
		 * push-connected event, the dialog animation and the web reload marker.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("update_font".equals(action)) {
				// A font change refreshes every page view and reloads the home page without the
				// web cache.
				Log.d("callback", "-------------刷新字体大小");
				if (pagerAdapter != null) {
					for (Map.Entry entry : pagerAdapter.views.entrySet()) {
						((AFragmentBaseView) entry.getValue()).refreshFont();
					}
				}
				try {
					webView.getSettings().setCacheMode(
							WebSettings.LOAD_NO_CACHE);
					WebUrlStore.saveUrl(getActivity(), getHomeUrl());
					webView.loadUrl(getHomeUrl());
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (action.equals("ACTION_LOGOUT_TO_HOME")) {
				ActivityUtils.clearUserData();
				// user_update makes checkUpdateFlags clear user data and force a network reload.
				prefs.put("user_update", true);
				if (tabType == TAB_BALLS || tabType == TAB_BALLS_2) {
					checkUpdateFlags();
				}
			} else if (action.equals("refresh_ball_from_cache")) {
				// A cache load when possible, otherwise one network load.
				if (!loadCachedHomeBalls()) {
					requestHomeBalls(true, false);
					needRefreshHome = false; // 缓存和刷新只能执行一个
				}
			} else if (action.equals("com.tuita.sdk.action.priritor")) {
				Bundle bundle = intent.getExtras();
				int f = bundle.getInt("TYPE");
				Log.i("Tuita", "TuitaConnSuccess goto im_connect and f = " + f);
				// Push type 40 with a logged-in user reloads the plain web page.
				if (f == 40 && UserManager.getInstance().getUserId() != null) { // 推送登录成功后刷新webview
					reloadWebPage();
				}
			} else if ("MA_YI_LIAN_SHOW_ANIM".equals(intent.getAction())) {
				showLoadingDialog();
			} else if (action.equals("") && UserManager.getInstance().getUserId() != null) {
				needReloadWeb = true;
			}
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		pageScrollState = state;
		// The container ignores touches while the pager moves and takes them again once the pager
		// is idle (state 0), which is also when inactive pages are paused.
		container.setTouchEnabled(false);
		if (pageScrollState == 1) {
			// dragging
			pageDragging = 1;
		} else if (pageScrollState == 0) {
			// idle
			pauseInactiveFragments();
			container.setTouchEnabled(true);
		}
	}

	private void pauseInactiveFragments() {
		// Posted so the pager's current item is final. It runs only when the page changed and the
		// index is inside homeBalls; every other tracked page view is paused and the selected one
		// gets onSelected(false).
		viewPager.post(new Runnable() {
			@Override
			public void run() {
				int index = viewPager.getCurrentItem();
				if (selectedIndex != index && index < homeBalls.size()){
					selectedIndex = index;
					AFragmentBaseView fragment = pagerAdapter
							.getFragment(selectedIndex);
					BallPagerAdapter adapter = pagerAdapter;
					int i2 = selectedIndex;
					Iterator<Map.Entry<Integer, View>> it = adapter.views.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<Integer, View> entry = it.next();
						if (entry.getKey() != i2) {
							((AFragmentBaseView) entry.getValue()).pause();
						}
					}
					
					if (fragment != null) {
						fragment.onSelected(false);
					}
				}
			}
		});
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The tab strip follows every scroll, but the carousel and button alpha follow only user
		// drags after the first pendingSkip callbacks.
		if (tabType == TAB_BALLS_2) {
			tabStrip.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
		if (pendingSkip > 0) {
			pendingSkip--;
		} else {
			if (pageDragging == 1) {
				titleView.onPagerScrolled(true, position, positionOffset);
				lastPosition = position;
				int curindex = lastPosition;
				if (lastPosition == currentPage) {
					curindex = lastPosition + 1;
				}
				// Alpha follows the drag between the current page and its neighbour. From enabled
				// page 2 toward disabled page 3 at offset 0.3, the button gets 1 - 0.3 = 0.7; from
				// a disabled page toward an enabled one it gets 0.3, so it fades in.
				boolean curEnabled = isPositionEnabled(curindex);
				boolean fieldEnabled = currentEnabled;
				float alphaA = (!curEnabled || fieldEnabled) ? 1.0f
						: lastPosition < currentPage ? (1 - positionOffset) : positionOffset;
				float alphaB = (!curEnabled && !fieldEnabled) ? 0f : (curEnabled && fieldEnabled) ? 1f
						: alphaA;
				setAddButtonAlpha((curEnabled || !fieldEnabled) ? alphaB
						: lastPosition < currentPage ? positionOffset : (1 - positionOffset));
			}
		}
	}

	@Override
	public final void onAddAlpha(float aphla) {
		// The carousel's alpha applies only while the selected page's ball allows the button.
		if (isPositionEnabled(selectedIndex)) {
			setAddButtonAlpha(aphla);
		}
	}

	private boolean isPositionEnabled(int index) {
		// Also caches the answer in ballEnabled.
		ballEnabled = checkBallEnabled(index);
		return ballEnabled;
	}

	private boolean checkBallEnabled(int position) {
		// Positions past the end of homeBalls count as enabled; otherwise the ball's category
		// decides.
		return position >= homeBalls.size() ? true : HomeBallBean
				.isEnable(homeBalls.get(position).getCategory());
	}

	@SuppressLint("NewApi")
	private void setAddButtonAlpha(float _aphla) {
		// The same alpha is skipped. Below 0.01, or while the fragment is hidden, the button is
		// GONE. API levels above Honeycomb use the float alpha, older ones the 0 to 255 overload,
		// so 0.5 becomes 127.
		if (_aphla == currentAlpha)
			return;
		if (_aphla < 0.01 || isHidden()) {
			addButton.setVisibility(View.GONE);
		} else {
			addButton.setVisibility(View.VISIBLE);
		}
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			addButton.setAlpha(_aphla); // 设置View的透明度
		} else {
			addButton.setAlpha((int) (_aphla * 255));
		}
		currentAlpha = _aphla;
	}

	@Override
	public void onPageSelected(int position) {
		int middleid = titleView.getMiddlePosition();
		if (position < homeBalls.size()) {
			HomeBallBean homeballbean = homeBalls.get(position);
			// Left and right swipes are counted only when the page change did not come from a ball
			// click; ballClicked is reset here for the next change.
			if (!ballClicked) {
				if (middleid < middlePosition) {
					MobclickAgent.onEvent(getActivity(),"ball_left_selected");
					LauncherShortcutHelper.ballLeftSelected(getActivity(),
							homeballbean.getTitle(), homeballbean.getSrpId(),
							homeballbean.getKeyword());
				} else if (middleid > middlePosition) {
					MobclickAgent.onEvent(getActivity(),"ball_right_selected");
					LauncherShortcutHelper.ballRightSelected(getActivity(),
							homeballbean.getTitle(), homeballbean.getSrpId(),
							homeballbean.getKeyword());
				}
			}
			ballClicked = false;
			MobclickAgent.onEvent(getActivity(), "");
			currentPage = position;
			// The add button is enabled and fully shown for pages whose ball allows it, and hidden
			// otherwise.
			currentEnabled = checkBallEnabled(currentPage);
			if (currentEnabled) {
				addButton.setEnabled(currentEnabled);
				setAddButtonAlpha(1.0f);
			} else {
				setAddButtonAlpha(0f);
			}
			if (firstSelect) {
				firstSelect = false;
				pauseInactiveFragments();
				return;
			}
		}
	}

	@Override
	public final void onBallClick(int preposition, int curposition) {
	}

	@Override
	public void onPositionChanged(int position) {
		// Arrows show how far the carousel is from the default ball. With middlePosition 5 and
		// subscriptionCount 2, position 2 shows the left arrow, 8 the right one, and 3 to 7 hide
		// whichever arrow is visible.
		if (position < middlePosition - subscriptionCount) {
			if (arrowLeft.getVisibility() == View.INVISIBLE) {
				arrowLeft.startAnimation(rightInAnim);
				arrowLeft.setVisibility(View.VISIBLE);
				arrowRight.setVisibility(View.INVISIBLE);
			}

		} else if (position > middlePosition + subscriptionCount) {
			if (arrowRight.getVisibility() == View.INVISIBLE) {
				arrowRight.startAnimation(leftInAnim);
				arrowRight.setVisibility(View.VISIBLE);
				arrowLeft.setVisibility(View.INVISIBLE);
			}
		} else if (arrowRight.getVisibility() == View.VISIBLE) {
			arrowRight.setVisibility(View.INVISIBLE);
			arrowRight.startAnimation(rightOutAnim);

		} else if (arrowLeft.getVisibility() == View.VISIBLE) {
			arrowLeft.setVisibility(View.INVISIBLE);
			arrowLeft.startAnimation(leftOutAnim);
		}
		HomeBallBean ball = ballAdapter.getBall(position);
		if (ball != null)
			centerTitle.setText(ball.getTitle());
	}

	@Override
	public final void onScrollToPosition(int position) {
		// Clamped to the carousel's range, then shifted by subscriptionCount to a pager index:
		// carousel 4 with two placeholders is page 2.
		int pos = position >= ballAdapter.getCount() ? ballAdapter.getCount() - 1 : position < 0 ? 0 : position;
		viewPager.post(new Runnable() {

			@Override
			public void run() {
				if (ballAdapter != null && viewPager != null) {
					pageDragging = 0;
					// Right after new data the pager jumps without animation. When it is already
					// on that page no selection event would fire, so onPageSelected is called
					// directly.
					if (ballsLoaded) {
						ballsLoaded = false;
						int index = viewPager.getCurrentItem();
						int cur = pos - subscriptionCount;
						if (index == cur) {
							onPageSelected(cur);
						} else {
							viewPager.setCurrentItem((pos - subscriptionCount) > 0 ? (pos - subscriptionCount) : 0, false);
						}
					} else {
						viewPager.setCurrentItem(pos - subscriptionCount);
					}
					onPositionChanged(pos);
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		// The add button opens the ball at the carousel's middle, like a middle click.
		if (titleView == null || ballAdapter == null)
			return;
		int middleid = titleView.getMiddlePosition();// 获取此时球的号码
		HomeBallBean tags = ballAdapter.getBall(middleid);
		if (tags == null)
			return;
		MobclickAgent.onEvent(getActivity(),
				"home_right_down_click");
		boolean isSubscription = tags.isSubscription();
		LauncherShortcutHelper.homeRightDownClick(getActivity());
		openBall(tags, isSubscription);
	}

	/**
	 * Set by onItemClick and read and reset in onPageSelected.
	 */
	private boolean ballClicked;
	private int ballBackColor;

	/**
	 * Returns false when the click should go on to the carousel: for subscription placeholders
	 * away from the middle and after opening the middle ball. A non-middle ball moves the
	 * carousel, except the first interest placeholder, which opens type 8.
	 */
	@Override
	public final boolean onItemClick(BaseAdapter mAdapter, View view,
			int position, long id) {
		boolean handled = true;
		int middleid = titleView.getMiddlePosition();// 获取此时球的号码
		HomeBallBean tags = ballAdapter.getBall(position);
		ballClicked = true;
		if (position < middlePosition) {
			MobclickAgent.onEvent(getActivity(),"ball_left_click");
			LauncherShortcutHelper.ballLeftClick(
					getActivity(), tags.getTitle(),
					tags.getSrpId(), tags.getKeyword());
		} else if (position > middlePosition) {
			MobclickAgent.onEvent(getActivity(), "ball_right_click");
			LauncherShortcutHelper.ballRightClick(
					getActivity(), tags.getTitle(),
					tags.getSrpId(), tags.getKeyword());
		} else {
			LauncherShortcutHelper.ballCenterClick(
					getActivity(), tags.getTitle(), tags.getSrpId(),
					tags.getKeyword());
		}

		boolean isSubscription = tags.isSubscription();
		boolean isSub = tags.isSub();

		if (middleid != position) {
			if (!isSubscription) {
				if (isSub) {
					ActionUtils.openByType(8, getActivity(), "");
				} else {
					LauncherShortcutHelper
							.ballMove(getActivity());
					titleView.moveToPosition(position);
				}
			} else {
				handled = false;
			}
		} else {
			LauncherShortcutHelper.ballMiddleClick(getActivity());
			MobclickAgent.onEvent(getActivity(),
					"ball_middle_click");
			openBall(tags, isSubscription);
			handled = false;
		}
		return handled;
	}

	private void openBall(HomeBallBean tags, boolean isSubscription) {
		String category = tags.getCategory();
		tags.getMD5();
		int invokeType = tags.getInvokeType();
		// Invoke type wins over category: 70 opens the title page and 23 the community screen. Web
		// and SRP categories open the search result, or type 8 for a subscription placeholder, and
		// interest balls go through BaseInvoke.
		if (invokeType == 70) {
			AppNavigator.openTitlePage(getActivity(), tags
					.getTitle());
		} else if (invokeType == 23) {
			InCommunityActivity.invoke(getActivity(),
					tags.getSrpId(), tags.getKeyword(), "", "", "", "", 0);
		} else if (category.equals(HomeBallBean.SRP)
				|| category.equals(HomeBallBean.SPECIAL)
				|| category.equals(HomeBallBean.OTHERWEB)) { // 网页和SRP的球
			if (isSubscription) { // 作战圈加号键
				ActionUtils.openByType(8, getActivity(), "");
			} else {
				ActionUtils.openByType(0, getActivity(), tags.getKeyword(),
						tags.getSrpId(), tags.getImage());
			}
		} else if (category.equals(HomeBallBean.INTEREST)) {
			BaseInvoke baseInvoke = new BaseInvoke();
			baseInvoke.setType(tags.getInvokeType());
			baseInvoke.setSrpId(tags.getSrpId());
			baseInvoke.setKeyword(tags.getKeyword());
			ActionUtils.openInvoke(getActivity(), baseInvoke);
		}
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onViewCreated.
		getActivity().unregisterReceiver(receiver);// 注销广播

		super.onDestroy();
	}

	// tab选中刷新
	@Override
	public final void refresh() {
		super.refresh();

		// Reselecting the tab resets the header, refreshes the volunteer count for league builds
		// and reloads the home page for AppConfig.isAnxun() and AppConfig.isPbh().
		resetScrollState();
		if (AppConfig.isLeague()) {
			ApiRequest req = new ApiRequest(220007, this);
			RequestManager.getInstance().addRequest(req);
		}

		if (AppConfig.isAnxun() || AppConfig.isPbh()) {
			 try {
					webView.resetState();
					WebUrlStore.saveUrl(getActivity(), getHomeUrl());
					webView.loadUrl(getHomeUrl());
			 } catch (Exception e) {
					e.printStackTrace();
			 }
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		visibleToUser = isVisibleToUser;
		// Nothing happens before onCreate has run. pendingRefresh tells the next onResume this
		// refresh is done, a restored circleList is shown once and cleared, and otherwise the
		// update flags are checked.
		if (isVisibleToUser && created) {
			pendingRefresh = true;
			if (container != null) {
                if (!AppConfig.isLeisure() && !AppConfig.isScanVersion()) {
					container.setScrollEnabled(true);
				} else {
					container.setScrollEnabled(false);
				}
			}
			if (circleList != null) {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						showHomeBalls(circleList, srpId);
						circleList = null;
						srpId = null;
					}
				});
			} else if (tabType == TAB_BALLS || tabType == TAB_BALLS_2) {
				checkUpdateFlags();
			}
		} else {
			pendingRefresh = false;
			// When hidden the container stops scrolling and the header returns to fully shown.
			if (container != null) {
				container.setScrollEnabled(false);
				scrollContainerTo(0);
			}
		}

		// 不可见时暂停当前页面列表
		if (viewPager != null && pagerAdapter != null) {
			// The current page's list is paused while the tab is invisible and resumed when it is
			// visible again.
			int pos = viewPager.getCurrentItem();
			AFragmentBaseView v = pagerAdapter.getFragment(pos);

			if (v != null) {
				ListManager manager = v.getListManager();
				if (isVisibleToUser) {
					if (manager != null)
						manager.setPaused(false);
				} else {
					if (manager != null)
						manager.setPaused(true);
				}
			}
		}
	}

	private void checkUpdateFlags() {
		// Any of four flags marks the home data stale and removes the two general flags; login and
		// logout flags also clear user data and force a network load. With a cache present and
		// needRefreshHome set, both a cache load and a network load are sent; without a cache, one
		// network load is sent.
		if (prefs.getBoolean("registerSuccess", false)
				|| prefs.getBoolean("update", false)
				|| prefs.getBoolean("updateCircle", false)
				|| prefs.getBoolean("user_update",
						false)) { // 一个标志变化就刷新
			prefs.put("updateFRAGMENT", true);
			prefs.put("home_update", true);
			prefs.remove("update");
			prefs.remove("updateCircle");
			if (prefs.getBoolean("user_update", false)
					|| prefs.getBoolean("registerSuccess", false)) { // 登录登出统一清空效果
				ActivityUtils.clearUserData();
				needRefreshHome = true;
				prefs.remove("user_update");
				prefs.remove("registerSuccess");
			}
		}
		if (prefs.getBoolean("home_update", false) || needRefreshHome) {
			boolean isSend = false;
			if (!loadCachedHomeBalls()) {
				requestHomeBalls(true, false);
				needRefreshHome = false; // 缓存和刷新只能执行一个
				isSend = true;
			}
			if (needRefreshHome && !isSend) {
				needRefreshHome = false;
				requestHomeBalls(true, false);
			}
			// The shown balls are cleared so the pager empties until the new list arrives.
			if (homeBalls != null && homeBalls.size() > 0) {
				homeBalls.clear();
				pagerAdapter.notifyDataSetChanged();
			}

			if (!AppConfig.isAnxun() && !AppConfig.isPbh())
				loadingView.showLoading();
		}
	}

	/**
	 * These prefs are removed again by clearSplashCache.
	 */
	private void saveSplashSettings(SplashAd splash) {
		prefs.put("splash_display_time", splash.getExhibitionTime());
		prefs.put("splash_is_display_jump", splash.getIsJump());
		prefs.put("splash_jump_type", splash.getJumpType());
		prefs.put("splash_jump_url", splash.getJumpUrl());
		prefs.put("splash_id", splash.getId());
	}

	final void clearSplashCache() {
		// 清除上一次的缓存
		if (StringUtils.isNotEmpty(lastSplashImageUrl)) {
			File cacheFile = imageLoader.getDiskCache()
					.get(lastSplashImageUrl);
			if (cacheFile != null && cacheFile.exists()) {
				cacheFile.delete();
			}
			prefs.remove("last_splash_image_url");
			// 清除所有启动页相关缓存
			prefs.remove("splash_display_time");
			prefs.remove("splash_is_display_jump");
			prefs.remove("splash_jump_type");
			prefs.remove("splash_jump_url");
			prefs.remove("splash_last_id");
			prefs.remove("splash_id");
		}
	}

	private SudokuUpdateTimeRequester updateTimeRequester;

	private void requestSudokuUpdateTime() {
		// Uses cache strategy 2 on the requester that onCreate built with this fragment.
		updateTimeRequester.setCacheStrategy(2);
		updateTimeRequester.sendRequest(UrlConfig.sudoku_update_time, true);
	}

	private SudoKuUpdateTime sudokuUpdateTime;

	public void getSudokuUpdateTimeSuccess(HttpResponse response,
			ResponseStatus errInfo) {

		CloudingTab homeTab = CloudingConfigBean.getInstance(getActivity())
				.getTabs().get(0);
		// The interactive web tab only hides the spinner and reloads; other tabs compare the
		// server's latest time with the stored sudoku_updatetime.
		if ("interactWeb".equalsIgnoreCase(homeTab.getTabType())) {
			loadingView.hideLoading();
			webView.reload();
		} else {
			sudokuUpdateTime = new Gson().fromJson(response.getBody(),
					SudoKuUpdateTime.class);
			String cacheTime = PreferenceUtil.getInstance().getString("sudoku_updatetime", "");
			// With no stored time the page is parsed with source "1", which stores the current
			// time afterwards.
			if (cacheTime.equals("")) {
				parseSudokuHtml(getHomeUrl(), "1");
			} else {
					// sudokuUpdateTime.getLatestTime()为服务器的时间戳, cacheTime为客户端记录的时间戳
					if(!sudokuUpdateTime.getLatestTime().equals(cacheTime)){
						// A newer server time parses with source "0", which stores the server
						// time.
						if(Long.valueOf(sudokuUpdateTime.getLatestTime()) > Long.valueOf(cacheTime)){
							parseSudokuHtml(getHomeUrl(), "0");
						}
					}
					// An older or equal server time with a data area reparses only when both times
					// are more than five minutes old: stored and server time 1000000 with now six
					// minutes later give a reparse.
					if (!sudokuUpdateTime.getLatestTime().equals(cacheTime) && Long.valueOf(sudokuUpdateTime.getLatestTime()) < Long.valueOf(cacheTime)
					&& sudokuUpdateTime.getHasDataArea().equals("1")) {
						long periodTime = System.currentTimeMillis() - Long.valueOf(sudokuUpdateTime.getLatestTime());
						long periodTime2 = System.currentTimeMillis() - Long.valueOf(cacheTime);
						if (periodTime > 5 * 60 * 1000 && periodTime2 > 5 * 60 * 1000) {
							parseSudokuHtml(getHomeUrl(), "1");
						}
					}
					if (sudokuUpdateTime.getLatestTime().equals(cacheTime) && sudokuUpdateTime.getHasDataArea().equals("1")) {
						long periodTime = System.currentTimeMillis() - Long.valueOf(sudokuUpdateTime.getLatestTime());
						long periodTime2 = System.currentTimeMillis() - Long.valueOf(cacheTime);
						if (periodTime > 5 * 60 * 1000 && periodTime2 > 5 * 60 * 1000) {
							parseSudokuHtml(getHomeUrl(), "1");
						}
					} 
				}
		}
	}

	private void parseSudokuHtml(String url, String froms) {
		// Empty URLs are skipped. StrictMode is set to log disk and network use on this thread and
		// leaked SQLite objects, then the parser starts with a main-looper handler that gets the
		// source value back.
		if (!TextUtils.isEmpty(url)) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads().detectDiskWrites().detectNetwork()
					.penaltyLog().build();
			StrictMode.setThreadPolicy(policy);

			StrictMode.VmPolicy vmpolicy = new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects().penaltyLog()
					.build();
			StrictMode.setVmPolicy(vmpolicy);
			SudokuHtmlParser sudokuHtmlParse = new SudokuHtmlParser();
			sudokuHtmlParse.setUrl(url);
			HtmlParseHandler priritorTabFragmentHandler = new HtmlParseHandler(
					getActivity().getMainLooper());
			sudokuHtmlParse
					.setHandler(priritorTabFragmentHandler, froms);
			sudokuHtmlParse.start();
		}
	}

	/**
	 * Runs on the main looper. Code 200 carries the page content and its source, and -200 is a
	 * failed parse.
	 */
	final class HtmlParseHandler extends Handler {
		public HtmlParseHandler(Looper looper) {
			super(looper);
		}

		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				Bundle _bundle = msg.getData();
				String urlContent = _bundle.getString("urlContent");
				String froms = _bundle.getString("from");
				new SudokuFileUtil();
				// The new hash is compared with the previous one read before the write. On the
				// first load the page loads without the hash check; later only changed content
				// triggers a reload.
				String newmd5str = Md5Util.md5(urlContent);
				String testhtmlmd5 = PreferenceUtil.getInstance().getString("testhtmlmd5", "");
				try {
					SudokuFileUtil.writeFile(getActivity(), "test.html",
							urlContent);
					PreferenceUtil.getInstance().put("testhtmlmd5", newmd5str);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (PreferenceUtil.getInstance().getString("sudoku_updatetime", "")
						.equals("")) {
					// 首次创建时不做md5校验，直接加载
					loadingView.hideLoading();
					webView.resetState();
					webView.loadUrl(getHomeUrl());
				} else {
					webView.resetState();
					if (!newmd5str.equals(testhtmlmd5)) {
						webView.reload();
					}
				}

				// Source "1" stores the device time and source "0" the server time, which the next
				// comparison uses.
				if (froms.equals("1")) {
					PreferenceUtil.getInstance().put("sudoku_updatetime",
							(System.currentTimeMillis() + ""));
				} else {
					PreferenceUtil.getInstance().put("sudoku_updatetime",
							sudokuUpdateTime.getLatestTime());
				}

				break;
			case -200:
				 PreferenceUtil.getInstance();
				 // A failure shows the net error only when no page has ever been recorded.
				 if (PreferenceUtil.getInstance().getString("sudoku_updatetime", "").equals("")) {
					 loadingView.showNetError();
				 } 
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void scrollChanged(int l, int t, int oldl, int oldt) { // l,t现在位置
		// The web page is at its bottom when scaled content height minus visible height and scroll
		// y is exactly 0. A downward step of 6 to 999 px there expands the outer scroll view by
		// 150, unless it is already expanded.
		if (webView.getContentHeight() * webView.getScale()
				- (webView.getHeight() + webView.getScrollY()) == 0) {
			scrolledToBottom = true;
			int i = t - oldt;
			if(i > 5 && i < 1000){
				if(!pairScrollView.isExpanded()){
					pairScrollView.smoothScrollDown(150);
				}
			}
		} else {
			scrolledToBottom = false;
		}
	}

	@Override
	public void measureChanged(int l, int t) {
		// After a re-measure, if the outer view is scrolled and the page was at its bottom, the
		// page is pinned to its new bottom.
		if (pairScrollView.getScrollY() > 0) {
			if (!pairScrollView.isScrolling() && scrolledToBottom) {
				// 滚动到webView内容底部
				webView.scrollTo(0, (int) (webView.getContentHeight() * webView
						.getScale() - webView.getHeight()));
			}
		}
	}

	private void showVolunteerCount(int num) {
		String numText = "";
		// The badge is 26 dp wide plus 10 dp per digit: 128 gives 56 dp. Zero shows empty text at
		// 26 dp and is not saved.
		if (num == 0) {
			numText = "";
		} else {
			numText = String.valueOf(num);
		}
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) volunteerNumView
				.getLayoutParams();
		layoutParams.width = DensityUtil.dip2px(activity,
				26 + 10 * numText.length());
		volunteerNumView.setLayoutParams(layoutParams);
		volunteerNumView.setText(numText);
		if (numText.length() != 0) {
			PreferenceUtil.getInstance()
					.put("KEY_VOUNTEER_NUM", num);
		}
	}
	
	/**
	 * Shared by all layouts: created in code for the ball layouts and found in the layout for web
	 * and sudoku.
	 */
	CBaseWebView webView;
	/**
	 * Written by scrollChanged and read by measureChanged.
	 */
	boolean scrolledToBottom;
	CPairFirstListView pairFirstList;
	YdyPairScrollView pairScrollView;
	private int tabType;
	private int contentHeight;// 子内容高度
	private int contentWidth;
	private RelativeLayout ballLayout;
	private boolean visibleToUser;
	private boolean created;
	/**
	 * True between a visible hint and the next onResume or onPause.
	 */
	private boolean pendingRefresh;
	private CloudingTab titleTab; // 获取主页标题配置对象
	/**
	 * Stops getHomeUrl from sending request 2022 again until its answer arrives.
	 */
	boolean tabUrlRequested = false;
	private BallStyle ballStyle;
	private boolean firstCreate = true;
	/**
	 * Set while the tab is shown through onHiddenChanged so onResume checks the update time.
	 */
	boolean reloadOnShow = false;

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The add button is visible only when the fragment is shown and its last alpha was at
		// least 0.01.
		addButton.setVisibility(hidden || currentAlpha < 0.01 ? View.GONE : View.VISIBLE);
		if (!hidden && (tabType == TAB_BALLS || tabType == TAB_BALLS_2 || tabType == TAB_SUDOKU)) {
			requestSudokuUpdateTime();
			reloadOnShow = true;
		} else {
			reloadOnShow = false;
		}
	}
}
