/*
 * Builds a city-based home tab with three parts: a banner that is hidden, a single static image or
 * an auto-scrolling pager with dots; a four-column grid of industry links; and a tab strip over a
 * ViewPager of web or recommend pages. At creation it applies a cached response stored under
 * "O2O_RESOURCE", then sends request 90001 for the current city. Both paths go through
 * applyMainList, which rebuilds all three parts. The city comes from preferences, a location
 * broadcast or the city picker result, and repeat requests for the same city are skipped.
 */
package com.veldania.priritor.chuanglian.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.ZSImageView;
import com.facebook.drawee.view.PlaceholderImageOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.priritor.special.activity.BaseAppCompat.StatusBarHelper;
import com.veldania.priritor.R;
import com.veldania.priritor.activeshow.view.autoscrollviewpager.AutoScrollViewPager;
import com.veldania.priritor.chuanglian.acitivity.CLGSelectCityActivity;
import com.veldania.priritor.chuanglian.net.module.ChuangLianGouMainListBean;
import com.veldania.priritor.chuanglian.net.module.ChuangLianGouMainListIndustryBean;
import com.veldania.priritor.chuanglian.net.module.ChuangLianGouMainListSlideBean;
import com.veldania.priritor.circle.view.PagerSlidingTabStrip1;
import com.veldania.priritor.fragment.BaseTabFragment;
import com.veldania.priritor.utils.DensityUtil;
import com.veldania.priritor.module.HomeBallBean;
import com.veldania.priritor.module.SearchResultItem;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.net.NetConfig;
import com.veldania.priritor.ui.LoadingView;
import com.veldania.priritor.utils.AppNavigator;
import com.veldania.priritor.utils.ListUtils;
import com.veldania.priritor.utils.NetworkUtil;
import com.veldania.priritor.utils.PreferenceUtil;
import com.veldania.priritor.utils.StringUtils;
import com.veldania.priritor.view.AFragmentBaseView;
import com.veldania.priritor.view.FaceRelativeLayout;
import com.veldania.priritor.ydypt.module.CloudingConfigBean;
import com.veldania.priritor.ydypt.view.YdyPairScrollView;

import app.home.adapter.BannerPagerAdapter;
import app.home.adapter.IndustryAdapter;
import config.AppConfig;
import app.shop.request.GetUserIndexRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import http.HttpRequest;
import http.RequestManager;
import com.veldania.priritor.net.UrlConfig;

/**
 * The fragment is its own listener for clicks, content-pager paging, tab-strip scrolling, banner
 * clicks and industry clicks, so all user events end up in the methods below.
 */
public class ChuanglianGouMainFragment extends BaseTabFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, PagerSlidingTabStrip1.TabStripListener, FaceRelativeLayout.ContainerListener, BannerPagerAdapter.OnBannerClickListener,
		IndustryAdapter.OnIndustryClickListener {
	/**
	 * Reacts to the "com.location.success" broadcast by reading KEY_CITY from preferences and
	 * handing it to updateCity, which ignores an empty value and skips a request when the city is
	 * unchanged.
	 */
	private final class LocationReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (action.equals("com.location.success")) {
					PreferenceUtil.getInstance();
					String city = PreferenceUtil.getInstance().getString("KEY_CITY", "");
					updateCity(city);
				}
			}
		}
	}

	private AutoScrollViewPager bannerPager;
	private LinearLayout indicatorLayout;
	private View inputBgView;
    private RecyclerView navRecycler;
	private TextView locationText;

	private BannerPagerAdapter bannerAdapter;
	private IndustryAdapter navAdapter;
	/**
	 * Has one slot per slide, but views are only created when there are two or more slides;
	 * otherwise the single slot stays null and selectIndicatorDot skips it.
	 */
	private ImageView[] indicatorDots;

	private int tabBackColor;
	/**
	 * Holds the current slide list for both banner modes; banner positions are taken modulo its
	 * size to find the matching dot.
	 */
	List slides;

	private FrameLayout bannerRoot;
	private View singleBannerItem;
	private PagerSlidingTabStrip1 tabStrip;
	private String cityName;
	/**
	 * Starts empty, so the first non-empty city always differs from it and passes the request
	 * check.
	 */
	private String lastRequestedCity = "";

	private LocationReceiver locationReceiver;

	FaceRelativeLayout tabContainer;
	ViewPager contentPager;
	List<HomeBallBean> tabList = new ArrayList<HomeBallBean>();
	TabPagerAdapter tabAdapter;
	/**
	 * -1 means no tab has been selected yet; applyMainList sets it to 0 and the idle-scroll
	 * handler updates it afterwards.
	 */
	int currentTabIndex = -1;
	private int scrollState;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chuangliangou_main, container, false);
		loadingView = new LoadingView(getActivity(), view.findViewById(R.id.ll_data_loading));
		tabContainer = (FaceRelativeLayout) view.findViewById(R.id.priritor_tab_container);
		tabContainer.setContainerListener(this);
		// With an immersive status bar, the placeholder view is shown and given the status bar
		// height so the header is not drawn under the system bar.
		if (AppConfig.isImmersiveStatusBar()) {
			int statusBarHeight = StatusBarHelper.getStatusBarHeight((Context) getActivity());
			View stateBar = view.findViewById(R.id.state_bar);
			stateBar.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = stateBar.getLayoutParams();
			params.height = statusBarHeight;
			stateBar.setLayoutParams(params);
		}
		view.findViewById(R.id.shop_layout).setOnClickListener(this);
		// Builds the search URL as search host + "api/shop/search/" + latitude + "/" + longitude
		// from preferences; both coordinates fall back to empty strings when none are stored.
		view.findViewById(R.id.common_right_parent).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Context currentContext = getContext();
				String searchHost = UrlConfig.getSearchHost();
				PreferenceUtil.getInstance();
				String lat = PreferenceUtil.getInstance().getString("KEY_LAT", "");
				PreferenceUtil.getInstance();
				AppNavigator.openUrl(currentContext, searchHost + "api/shop/search/" + lat
						+ "/" + PreferenceUtil.getInstance().getString("KEY_LNG", ""), (SearchResultItem) null);
			}
		});
		locationText = (TextView) view.findViewById(R.id.tc_location);
		inputBgView = view.findViewById(R.id.input_bg_view);
		locationText.setOnClickListener(this);
		inputBgView.setOnClickListener(this);
		
		bannerPager = (AutoScrollViewPager) view.findViewById(R.id.business_header_scroll_viewpager);
		bannerPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (slides != null && slides.size() != 0) {
					// Maps a pager position back to a slide index, for example position 7 with 3
					// slides selects dot 1.
					int realPosition = position % slides.size();
					selectIndicatorDot(realPosition);
				}
			}
		});
		bannerRoot = (FrameLayout) view.findViewById(R.id.clg_header_one_banner_root);
		
		indicatorLayout = (LinearLayout) view.findViewById(R.id.business_header_banner_ll_indicator);
		navRecycler = (RecyclerView) view.findViewById(R.id.clg_rv_nav);
        // The industry grid has four columns, so eight entries fill two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        navRecycler.setLayoutManager(layoutManager);
        navAdapter = new IndustryAdapter(context);
        navAdapter.setNavItemClickListener(this);
        navRecycler.setAdapter(navAdapter);

		tabStrip = (PagerSlidingTabStrip1) view.findViewById(R.id.circle_index_indicator);
		tabStrip.setTabPadding(getResources().getDimensionPixelSize(R.dimen.space_16));
		tabStrip.setUnderlineHeight(1);
		tabStrip.setTabStripListener(this);

		PreferenceUtil.getInstance();
		// The "QIUQIU" preference, default "0", picks a ball style from the config map; its color
		// strings are parsed here with Color.parseColor, which throws on a string it cannot parse.
		String tabStyleKey = PreferenceUtil.getInstance().getString("QIUQIU", "0");
		CloudingConfigBean.BallStyle ballStyle = (CloudingConfigBean.BallStyle) CloudingConfigBean.getInstance(getActivity()).getBallStyles().get(tabStyleKey);
		
		// Kept in a field because applyMainList passes it to the tab strip again each time the
		// tabs are rebuilt.
		tabBackColor = Color.parseColor(ballStyle.getBackColor());
		tabStrip.setTextColor(Color.parseColor(ballStyle.getClickBeforeColor()));
		tabStrip.setSelectedTextColor(Color.parseColor(ballStyle.getClickAfterColor()));
		tabStrip.setIndicatorColor(Color.parseColor(ballStyle.getClickAfterColor()));
		tabStrip.setBackgroundColor(Color.parseColor(ballStyle.getBackColor()));
		tabStrip.setShouldExpand(true);

		contentPager = (ViewPager) view.findViewById(R.id.pager);

		// Gives the content pager an adapter before any data arrives; applyMainList replaces it
		// with a fresh one once tabs are known.
		if (tabAdapter == null) {
			tabAdapter = new TabPagerAdapter(getActivity());
			contentPager.setAdapter(tabAdapter);
		}
		contentPager.setOnPageChangeListener(this);

		loadingView = new LoadingView(getActivity(), view.findViewById(R.id.ll_data_loading));
		YdyPairScrollView pairScrollView = (YdyPairScrollView) view.findViewById(R.id.pair_scroll);
		pairScrollView.setScrollEnabled(true);
		pairScrollView.setVisibility(View.VISIBLE);
		
		PreferenceUtil.getInstance();
		// Falls back to 北京 both when the key is missing and when it holds an empty string.
		String cityToUse = PreferenceUtil.getInstance().getString("KEY_CITY", "北京");
		if (StringUtils.isEmpty(cityToUse)) {
			cityToUse = "北京";
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.location.success");
		// Registered only once per instance; onDestroy unregisters it from the same activity.
		if (locationReceiver == null) {
			locationReceiver = new LocationReceiver();
			getActivity().registerReceiver(locationReceiver, filter);
		}

		PreferenceUtil.getInstance();
		String cachedResponse = PreferenceUtil.getInstance().getString("O2O_RESOURCE", "");

		// The cached JSON is wrapped in HttpResponse to get its body, then mapped to the list
		// bean. A parse failure is only logged, no loading indicator is shown, and the network
		// request below still goes out.
		if (!StringUtils.isEmpty(cachedResponse)) {
			try {
				JsonObject body = new HttpResponse((JsonObject) new JsonParser().parse(cachedResponse)).getBody();
				ChuangLianGouMainListBean responseObject = new Gson().fromJson(body, ChuangLianGouMainListBean.class);
				applyMainList(responseObject);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// The loading indicator is shown only when there is no cache, because with a cache the
			// page already has content.
			if (loadingView != null)
				loadingView.showLoading();
		}
		// This runs after the cache is applied so the fresh request replaces cached content.
		// Because of the same-city check, a later refresh for the same city does not request
		// again.
		updateCity(cityToUse);
		return view;
	}

	@Override
	public final void refresh() {
		// Calls requestMainData directly rather than updateCity, so the city label is left as it
		// is and the same-city check still applies.
		super.refresh();
		requestMainData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(locationReceiver);
	}

	@Override
	public void onHttpResponse(HttpRequest httpRequest) {
		if (loadingView != null)
			loadingView.hideLoading();
		switch (httpRequest.getRequestId()) {
			case 90001: {
				if (loadingView != null)
					loadingView.hideLoading();
				ChuangLianGouMainListBean response = (ChuangLianGouMainListBean) httpRequest.getResponse();
				applyMainList(response);
				break;
			}

		}
	}

	/**
	 * Picks the banner mode from the slide count: an empty list hides both banner containers, one
	 * slide shows a static image in bannerRoot, and two or more use the auto-scroll pager. The
	 * industry grid and the tab pager are then rebuilt from the same response.
	 */
	private void applyMainList(ChuangLianGouMainListBean response) {
		List<ChuangLianGouMainListSlideBean> bannerbeans = response.getSlide();
        List<ChuangLianGouMainListIndustryBean> navbeans = response.getIndustry();
		List<ChuangLianGouMainListSlideBean> tabbeans = response.getMenu();

		if (ListUtils.isEmpty(bannerbeans)) {
			bannerPager.setVisibility(View.GONE);
			bannerRoot.setVisibility(View.GONE);
		} else if (bannerbeans.size() == 1) {
			bannerPager.setVisibility(View.GONE);
			bannerRoot.setVisibility(View.VISIBLE);
			slides = bannerbeans;

			View item = LayoutInflater.from(context).inflate(R.layout.yun_auto_viewpager_item, null);
			ZSImageView image = (ZSImageView) item.findViewById(R.id.banner_image);
			final ChuangLianGouMainListSlideBean entity = (ChuangLianGouMainListSlideBean) slides.get(0);

			if (entity != null) {
				int width = NetConfig.getScreenWidth();
				// Height is the screen width divided by 2.2 and truncated, for example 1080 px
				// wide gives 490 px high.
				int height = (int) (width / (double) 2.2f);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
				image.setLayoutParams(lp);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
				bannerRoot.setLayoutParams(layoutParams);
				image.setImageUrl(entity.getSlide_img(), PlaceholderImageOptions.withPlaceholder(context, R.drawable.default_big));
				image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onItemClick(entity, 0);
					}
				});
				// The previous single-slide view is removed first, so applying the cache and then
				// the network response does not stack two images in bannerRoot.
				if (singleBannerItem != null) {
					bannerRoot.removeView(singleBannerItem);
				}
				singleBannerItem = item;
				// Added at index 0 so it sits under any other children of the FrameLayout.
				bannerRoot.addView(item, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}

		} else {
			bannerRoot.setVisibility(View.GONE);
			bannerPager.setVisibility(View.VISIBLE);
			slides = bannerbeans;
			bannerAdapter = new BannerPagerAdapter(getContext(), slides);
			bannerAdapter.setClickItemListener(this);
			bannerPager.setAdapter(bannerAdapter);

			if (slides != null && slides.size() > 0) {
				// Slides advance every 4000 ms.
				bannerPager.startAutoScroll(4000);
				bannerPager.setInterval(4000L);
				bannerPager.setAutoScroll(true);

				createIndicatorDots();
				// start in the middle so the banner can be swiped both ways
				int currentItem = bannerAdapter.getCount() / 2;
				bannerPager.setCurrentItem(currentItem);
				// Selects the dot for the middle position; if the adapter reported 9 pages for 3
				// slides, item 4 would select dot 1.
				selectIndicatorDot(currentItem % slides.size());
			}
		}

        // The grid is hidden when the response has no industries, so no empty block takes up
        // space.
        if (ListUtils.isEmpty(navbeans)) {
            navRecycler.setVisibility(View.GONE);
        } else {
            navRecycler.setVisibility(View.VISIBLE);
            navAdapter.setIndustries(navbeans);
        }

		// Tabs are rebuilt on every response and each gets category "special", which getItemType
		// compares with the HomeBallBean constants to pick a page layout.
		tabList.clear();
		for (ChuangLianGouMainListSlideBean tab : tabbeans) {
			HomeBallBean homeBallBean = new HomeBallBean();
			homeBallBean.setCategory("special");
			homeBallBean.setTitle(tab.getName());
			homeBallBean.setUrl(tab.getUrl());

			tabList.add(homeBallBean);
		}

		// A new adapter drops the old adapter's live and pooled page views, so pages are created
		// again for the new tab list before the strip is rebound.
		tabAdapter = new TabPagerAdapter(getContext());
		contentPager.setAdapter(tabAdapter);
		tabStrip.setViewPager(contentPager, "10", tabBackColor, tabList);
		tabStrip.setVisibility(View.VISIBLE);

		// The first tab is selected here because onPageScrollStateChanged only fires when the
		// pager scrolls. getFragmentAt may still return null if the pager has not yet created page
		// 0.
		currentTabIndex = 0;
		AFragmentBaseView view = tabAdapter.getFragmentAt(currentTabIndex);
		tabAdapter.pauseOthers(currentTabIndex);
		if (view != null) {
			view.onSelected(false);
		}
	}

	@Override
	public final void onItemClick(ChuangLianGouMainListSlideBean bean, int position) {
		openUrl(bean.getSlide_url(), "");
	}

	/**
	 * Rebuilds the dot row from the current slides: the layout is cleared first, and 10 dp square
	 * dots with an 8 dp left margin are added only when there are at least two slides.
	 */
	private void createIndicatorDots() {
		if (slides == null || slides.size() <= 0) {
			return;
		}
		int count = slides.size();
		indicatorDots = new ImageView[count];

		indicatorLayout.removeAllViews();

		if (indicatorDots.length > 1) {
			for (int i = 0; i < indicatorDots.length; i++) {
				ImageView v_dot = new ImageView(context);
				v_dot.setScaleType(ImageView.ScaleType.FIT_CENTER);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 10f), DensityUtil.dip2px(context, 10f));
				params.leftMargin = DensityUtil.dip2px(context, 8F);
				indicatorDots[i] = v_dot;
				v_dot.setLayoutParams(params);
				indicatorLayout.addView(v_dot);
			}
		}
	}

	/**
	 * The dot at index i gets i1898_banner_ind and every other dot gets banhao_banner_ind_focus;
	 * an index outside the array leaves all dots in the second style.
	 */
	final void selectIndicatorDot(int i) {
		if (indicatorDots != null) {
			for (int j = 0; indicatorDots.length > 0 && j < indicatorDots.length; j++) {
				ImageView imagev = indicatorDots[j];
				if (imagev != null) {
					if (j == i)
						imagev.setImageResource(R.drawable.i1898_banner_ind);
					else
						imagev.setImageResource(R.drawable.banhao_banner_ind_focus);
				}
			}
		}
	}

	@Override
	public void onHttpError(HttpRequest httpRequest) {
		super.onHttpError(httpRequest);
		if (loadingView != null)
			loadingView.hideLoading();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10001 matches the request code used when the city picker is opened; the result code is
		// not checked, only that data came back.
		if (requestCode == 10001 && data != null) {
			String newCityName = data.getStringExtra("city_name");
			updateCity(newCityName);
		}
	}

	/**
	 * Empty names are ignored. A trailing 市 is stripped, so "上海市" becomes "上海", which keeps the
	 * label short and makes the same-city check treat both forms as one city.
	 */
	private void updateCity(String cityName) {
		if (TextUtils.isEmpty(cityName)) {
			return;
		}
		if (cityName.endsWith("市")) {
			cityName = cityName.substring(0, cityName.length() - 1);
		}
		this.cityName = cityName;
		locationText.setText(cityName);
		requestMainData();
	}

	private void requestMainData() {
		// A request goes out only when the network is up and the city is empty or differs from the
		// last one requested; a broadcast of "北京市" after a start with "北京" is stripped to "北京" and
		// sends nothing.
		boolean shouldRequest = NetworkUtil.isNetworkAvailable() && (StringUtils.isEmpty(cityName) || !cityName.equals(lastRequestedCity));
		if (shouldRequest) {
			// Recorded before the delayed request runs, so a second call within the 200 ms delay
			// is also skipped.
			lastRequestedCity = cityName;
			// The Handler uses the calling thread's looper, and the runnable reads cityName when
			// it runs, not when it is posted.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					GetUserIndexRequest getCLGIndexRequest = new GetUserIndexRequest(90001, ChuanglianGouMainFragment.this);
					getCLGIndexRequest.addLocationParams(cityName);
					RequestManager.getInstance().addRequest(getCLGIndexRequest);
				}
			}, 200);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tc_location:
			// Opens the city picker with the current city; the chosen city comes back through
			// onActivityResult.
			CLGSelectCityActivity.invokeForResult(this, cityName, 10001);
			break;
		case R.id.shop_layout:
		    // Opens a fixed shop page on the shop host.
		    AppNavigator.openUrl(getContext(), UrlConfig.getShopHost() + "app/index.php?i=170&c=entry&m=ewei_shopv2&do=mobile&r=diypage&id=179", (SearchResultItem) null);
			break;
		// Builds the same search URL as the top-right button.
		case R.id.input_bg_view: {
			Context currentContext = getContext();
			String searchHost = UrlConfig.getSearchHost();
			PreferenceUtil.getInstance();
			String lat = PreferenceUtil.getInstance().getString("KEY_LAT", "");
			PreferenceUtil.getInstance();
			AppNavigator.openUrl(currentContext, searchHost + "api/shop/search/" + lat
		                + "/" + PreferenceUtil.getInstance().getString("KEY_LNG", ""), (SearchResultItem) null);
			break;
		}
		}
	}

	/**
	 * Empty links are ignored; the title is passed as the "web_title" parameter to a page opened
	 * in "interactWeb" mode.
	 */
	private void openUrl(String url, String title) {
		if (StringUtils.isEmpty(url)) {
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("web_title", title);
		AppNavigator.openWebPage(context, url, "interactWeb", params);
	}

    @Override
    public final void onIndustryClick(ChuangLianGouMainListIndustryBean listIndustryBean) {
        openUrl(listIndustryBean.getIndustry_url(), listIndustryBean.getIndustry_name());
    }

	/**
	 * Ball clicks from the tab strip are accepted but do nothing here.
	 */
	@Override
	public final void onBallClick(int preposition, int curposition) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Forwards pager movement so the tab strip's indicator follows the swipe.
		tabStrip.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		// The pager's tag holds the currently shown page view; instantiateItem sets it for page 0
		// only while no tag is set yet.
		contentPager.setTag(tabAdapter.getFragmentAt(position));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// When scrolling settles, the check is posted so getCurrentItem reflects the page the
		// pager landed on. Only a changed index inside the tab list switches the current tab,
		// pauses the other pages and calls onSelected(false) on the new one.
		scrollState = state;
		if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
			contentPager.post(new Runnable() {
				@Override
				public void run() {
					int index = contentPager.getCurrentItem();
					if (currentTabIndex != index) {
						if (index >= tabList.size()) {
							return;
						}

						currentTabIndex = index;
						AFragmentBaseView view = tabAdapter.getFragmentAt(currentTabIndex);
						tabAdapter.pauseOthers(currentTabIndex);
						if (view != null) {
							view.onSelected(false);
						}
					}
				}
			});
		}
	}

	@Override
	public final boolean onTabScroll(float offsetY, int state) {
		scrollOffset = (int) (scrollOffset + offsetY);
		final float offset = scrollOffset;

		tabContainer.post(new Runnable() {
			@Override
			public void run() {
				int scrollY = -(int) offset;
				if (lastScrollY == scrollY) {
					return;
				} else {
					tabContainer.scrollTo(0, scrollY);
					lastScrollY = scrollY;
				}
			}
		});

		return false;
	}

	/**
	 * Running total of tab scroll offsets; this class only ever adds to it.
	 */
	public int scrollOffset;
	protected int lastScrollY;

	/**
	 * Pages are plain views cast to AFragmentBaseView, not fragments. viewsByPosition holds the
	 * live pages, and recycledViews pools destroyed ones by item type for reuse.
	 */
	final class TabPagerAdapter extends PagerAdapter {
		private Map<Integer, List<View>> recycledViews = new HashMap<Integer, List<View>>();
		Map<Integer, View> viewsByPosition;
		private Context context;
		private LayoutInflater inflater;

		public TabPagerAdapter(Context ctx) {
			this.context = ctx;
			this.viewsByPosition = new HashMap<Integer, View>();
			inflater = LayoutInflater.from(ctx);
		}

		/**
		 * Returns null for a position that has no live page.
		 */
		public final AFragmentBaseView getFragmentAt(int i) {
			return (AFragmentBaseView) viewsByPosition.get(i);
		}

		/**
		 * Pauses every live page except the one at index; the Integer key is unboxed for the
		 * comparison.
		 */
		public final void pauseOthers(int index) {
			for (Map.Entry<Integer, View> view : viewsByPosition.entrySet()) {
				if (view.getKey() != index) {
					((AFragmentBaseView) view.getValue()).pause();
				}
			}
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			view = getOldView(position);
			if (viewsByPosition.containsKey(position)) {
				view = viewsByPosition.get(position);
			} else {
				if (view == null) {
					view = createView(position);
					((AFragmentBaseView) view).setActivity(ChuanglianGouMainFragment.this.getActivity());
					((AFragmentBaseView) view).initView();
				}
				((AFragmentBaseView) view).bindData(tabList.get(position), ChuanglianGouMainFragment.this);
				viewsByPosition.put(position, view);
			}
			viewsByPosition.put(position, view);
			if (position == 0 && contentPager.getTag() == null) {
				contentPager.setTag(view);
			}
			container.addView(view);
			return view;
		}

		/**
		 * Takes the first pooled view for the position's type and removes it from the pool, or
		 * returns null when that type has none.
		 */
		private View getOldView(int position) {
			List<View> list = recycledViews.get(getItemType(position));
			View view = null;
			if (list == null) {
				view = null;
			} else {
				for (View v : list) {
					view = v;
					break;
				}
				if (view != null) {
					list.remove(view);
				}
			}
			return view;
		}

		/**
		 * The view is released, pooled by its item type and dropped from viewsByPosition, so a
		 * later instantiateItem at the same position takes a pooled view and binds it again. Any
		 * failure is only logged.
		 */
		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			try {
				View v = viewsByPosition.get(position);
				if (v != null) {
					((AFragmentBaseView) v).release(true);
					container.removeView(v);
					viewsByPosition.remove(position);

					// The pool list for a type is created on first use, and contains() keeps the
					// same view from being pooled twice.
					List<View> list = recycledViews.get(getItemType(position));
					if (list == null) {
						list = new ArrayList<View>();
						list.add(v);
						recycledViews.put(getItemType(position), list);
					} else if (!list.contains(v)) {
						list.add(v);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Returns the tab count and also writes it into pendingRefreshCount, so any call,
		 * including the ones from getItemType, resets the countdown that getItemPosition uses.
		 */
		public final int getCount() {
			pendingRefreshCount = 0;
			if (tabList != null) {
				pendingRefreshCount = tabList.size();
			} else {
				pendingRefreshCount = 0;
			}
			return pendingRefreshCount;
		}

		/**
		 * Returns 1 for the SPECIAL or OTHERWEB categories and 0 otherwise, including for
		 * positions past the end of the list.
		 */
		private int getItemType(int position) {
			int tabCount = getCount();
			if (position >= tabCount) {
				return 0;
			} else {
				String category = tabList.get(position).getCategory();
				if (category != null && (category.equals(HomeBallBean.SPECIAL) || category.equals(HomeBallBean.OTHERWEB))) {
					return 1;
				}
			}
			return 0;
		}

		/**
		 * Type 0 uses the recommend layout and type 1 the web layout; getItemType returns only
		 * those two values, so the null branch is not reached.
		 */
		private View createView(int position) {
			int type = getItemType(position);
			if (type == 0) {
				return inflater.inflate(R.layout.fragment_priritor_tab_recommond, null);
			} else if (type == 1) {
				return inflater.inflate(R.layout.fragment_priritor_tab_web, null);
			}
			return null;
		}

		@Override
		public final boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Number of remaining getItemPosition calls that should report POSITION_NONE after a data
		 * change.
		 */
		private int pendingRefreshCount = 0;

		@Override
		public final void notifyDataSetChanged() {
			pendingRefreshCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public final int getItemPosition(Object object) {
			// After the countdown the base behaviour applies, which for PagerAdapter keeps the
			// page in place.
			if (pendingRefreshCount > 0) {
				pendingRefreshCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public final CharSequence getPageTitle(int position) {
			// The tab strip shows each tab's title from tabList.
			return tabList.get(position).getTitle();
		}
	}

}
