/*
 * Builds a home tab with a search header, an auto-scrolling banner with indicator dots and a
 * scrolling notice line, two five-column grids of communities, and a tab strip over a view pager
 * of "home ball" pages. When the view is created it first paints the ball tabs and community grids
 * from per-user cached JSON, then asks the presenter for fresh balls. Each resume queues a
 * recommendation request carrying the session id. The presenter is given this fragment as its
 * listener, and the listener callbacks re-render the same views. Taps on the banner, tabs, grids
 * and header buttons open other screens, and some of those paths first require a login.
 */
package com.priritor.special.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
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
import android.widget.TextView;

import com.gctv.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priritor.business.activity.BusinessCommunityActivity;
import com.priritor.business.activity.BusinessJoinVIPActivity;
import com.priritor.business.activity.BusinessSnsActivity;
import com.priritor.business.models.BusinessCarouseImageBean;
import com.priritor.business.models.BusinessCommunityInfoBean;
import com.priritor.business.models.BusinessCommunityInfoResponse;
import com.priritor.business.models.BusinessCommunityVipBean;
import com.priritor.business.models.BusinessOrgGuideBean;
import com.priritor.business.models.BusinessOrganBean;
import com.priritor.business.models.BusinessSetInfoBean;
import com.priritor.business.views.BusinessBannerAdapter;
import com.priritor.platform.utils.LoginNavigator;
import com.priritor.special.activity.ScaningFullScreenActivity;
import com.priritor.special.models.entity.CloudChainHomeRecommendedData;
import com.priritor.special.views.AppBarStateChangeListener;
import com.veldania.priritor.MainApplication;
import com.veldania.priritor.activeshow.activity.InCommunityActivity;
import com.veldania.priritor.activeshow.view.autoscrollviewpager.AutoScrollViewPager;
import com.veldania.priritor.activity.SearchAllActivity;
import com.veldania.priritor.circle.ui.CPairFirstListView;
import com.veldania.priritor.circle.ui.CircleNavigator;
import com.veldania.priritor.circle.view.PagerSlidingTabStrip;
import com.veldania.priritor.circle.view.PagerSlidingTabStrip1;
import com.veldania.priritor.common.utils.CacheManager;
import com.veldania.priritor.fragment.BaseTabFragment;
import com.veldania.priritor.utils.DensityUtil;
import com.veldania.priritor.module.BusinessBannerData;
import com.veldania.priritor.module.HomeBallBean;
import com.veldania.priritor.module.listmodule.BaseInvoke;
import com.veldania.priritor.utils.ActionUtils;
import com.veldania.priritor.utils.AppNavigator;
import com.veldania.priritor.utils.ListUtils;
import com.veldania.priritor.utils.PreferenceUtil;
import com.veldania.priritor.utils.StringUtils;
import com.veldania.priritor.utils.UserManager;

import app.business.nav.CommunityDataPresenter;
import app.callback.HomeCallbacks;
import app.feed.HomePresenter;
import app.ui.CommunityNewsPagerAdapter;

import adapter.BusinessOrganAdapter;

import request.HomeBallRequest;
import request.RecommendRequest;

import config.AppConfig;

import http.RequestManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment registers itself as the listener for the header buttons, banner pages, tab strip,
 * community grids and presenter results, so all of their events come back to the methods below.
 */
public class CloudChainHomePageTabFragment extends BaseTabFragment implements View.OnClickListener,
        BusinessBannerAdapter.BannerPageListener, PagerSlidingTabStrip1.TabStripListener,
        BusinessOrganAdapter.OrganClickListener, HomeCallbacks.HomeListener {
    private View toolbar;
    private TextView searchHintText;
    private ImageView scanButton;

    //滚动
    private AutoScrollViewPager bannerPager;
    private LinearLayout indicatorLayout;
    private ImageView[] indicators;
    private BusinessBannerAdapter bannerAdapter;
    private AppBarLayout appBarLayout;

    private ImageView barIcon;
    private TextView searchBarText;
    private LinearLayout headLayout;
    private LinearLayout searchBarRoot;
    private ImageView scanBarButton;

    private CommunityNewsPagerAdapter ballPagerAdapter;

    private HomePresenter presenter;
    /**
     * Stays null until the first onBanner call. The banner page listener reduces looping pager
     * positions modulo this list's size, so it must be the same list the banner adapter shows.
     */
    private List bannerImages;
    private TextView searchText;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private CPairFirstListView pairFirstList;
    /**
     * Holds the list last passed to showHomeBalls. onBallClick indexes into it by tab position, so
     * it has to match the items in the pager adapter.
     */
    private List<HomeBallBean> homeBalls;
    private TextView notifyText;
    private int currentIndex = 1;
    /**
     * Full-size params with no margins. They are applied to the view pager only when there is a
     * single tab and the tab strip is hidden.
     */
    private FrameLayout.LayoutParams layoutParams;
    private View tabUnderline;
    /**
     * Both of these fields are written to the saved-state bundle under "visible" and "circlelist"
     * and read back in onCreateView.
     */
    private boolean visible;
    private PreferenceUtil helper = PreferenceUtil.getInstance();
    private List<HomeBallBean> circleList;

    private BusinessOrganAdapter organAdapter;
    private GridLayoutManager organLayoutManager;
    private BusinessOrganAdapter mineAdapter;
    private GridLayoutManager mineLayoutManager;
    private RecyclerView organGridView;
    private RecyclerView mineGridView;
    private LinearLayout communityPartLayout;
    private LinearLayout communityPartMineLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bundle is non-null only when the fragment is recreated, for example after a
        // configuration change, so a first launch keeps the field defaults.
        if (savedInstanceState != null) {
            visible = savedInstanceState.getBoolean("visible");
            circleList = (List<HomeBallBean>) savedInstanceState.getSerializable("circlelist");
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_cloud_chain_homepage, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabStrip = view.findViewById(R.id.cloud_chain_home_sliding_tab);
        viewPager = view.findViewById(R.id.cloud_chain_home_vp);
        searchText = view.findViewById(R.id.cloud_chain_home_contant_search);
        toolbar = view.findViewById(R.id.toolbar);

        searchHintText = view.findViewById(R.id.cloud_chain_home_contant_search_hint);
        scanButton = view.findViewById(R.id.cloud_chain_home_scan);
        scanBarButton = view.findViewById(R.id.cloud_chain_home_scan_bar);

        pairFirstList = view.findViewById(R.id.pair_first);
        tabUnderline = view.findViewById(R.id.cloud_chain_home_sliding_unline);

        appBarLayout = view.findViewById(R.id.app_bar_layout);
        headLayout = view.findViewById(R.id.head_layout);

        barIcon = view.findViewById(R.id.cloud_chain_home_bar_icon);
        searchBarRoot = view.findViewById(R.id.cloud_chain_home_contant_search_bar_root);
        searchBarText = view.findViewById(R.id.cloud_chain_home_contant_search_bar_text);

        bannerPager = view.findViewById(R.id.business_header_scroll_viewpager);
        indicatorLayout = view.findViewById(R.id.business_header_banner_ll_indicator);
        // On first creation bannerImages is still null here. onBanner later supplies the images
        // and sets the adapter on the pager again.
        bannerAdapter = new BusinessBannerAdapter(mContext, bannerImages);
        // Looping lets pager positions run past the number of images, which is why onPageSelected
        // takes the position modulo the list size.
        bannerAdapter.setLoop(true);
        notifyText = view.findViewById(R.id.tv_notify);

        searchText.setOnClickListener(this);
        searchHintText.setOnClickListener(this);
        searchBarRoot.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        scanBarButton.setOnClickListener(this);

        // All three branches make the toolbar visible, so the toolbar stays shown whatever the app
        // bar's collapse state.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    //展开状态
                    toolbar.setVisibility(View.VISIBLE);
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    toolbar.setVisibility(View.VISIBLE);
                } else {
                    toolbar.setVisibility(View.VISIBLE);
                }
            }
        });

        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // A color int of 0 has zero alpha, so the tab indicator is drawn fully transparent.
        tabStrip.setIndicatorColor(0);
        tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.space_14));
        tabStrip.setTabPadding(getResources().getDimensionPixelSize(R.dimen.space_14));
        tabStrip.setDividerPadding(0);
        tabStrip.setIndicatorHeight(2);
        tabStrip.setUnderlineHeight(getResources().getDimensionPixelSize(R.dimen.space_14));
        tabStrip.setTabSpacing(10);
        tabStrip.setSelectedTextColor(getResources().getColor(R.color.contact_num_gray));
        tabStrip.setTextColor(getResources().getColor(R.color.cloud_chain_sliding_text_color_normal));
        tabStrip.setUnderlineColor(getResources().getColor(R.color.cloud_chain_sliding_text_color_normal));
        tabStrip.setBackgroundColor(getResources().getColor(R.color.white));

        // This is a starting value only. showHomeBalls replaces it with the number of tabs once
        // balls arrive.
        viewPager.setOffscreenPageLimit(3);
        view.findViewById(R.id.tv_more_community).setOnClickListener(this);
        view.findViewById(R.id.tv_more_community_mine).setOnClickListener(this);
        communityPartLayout = view.findViewById(R.id.ll_community_part);
        communityPartMineLayout = view.findViewById(R.id.ll_community_part_mine);
        organGridView = view.findViewById(R.id.business_header_organ_gridview);
        mineGridView = view.findViewById(R.id.business_header_organ_gridview_mine);

        // Both grids report taps to this fragment, so onOrganClick handles items from the "mine"
        // grid and from the other grid alike.
        mineAdapter = new BusinessOrganAdapter(mContext);
        mineAdapter.setOnOrganClickListener(this);
        organAdapter = new BusinessOrganAdapter(mContext);
        organAdapter.setOnOrganClickListener(this);

        mineAdapter.setItemLayout(R.layout.business_item_small_community);
        organAdapter.setItemLayout(R.layout.business_item_small_community);

        // Five columns per row. Each grid wraps onto new rows of five as items are added.
        organLayoutManager = new GridLayoutManager(mContext, 5);
        organGridView.setLayoutManager(organLayoutManager);
        organGridView.setAdapter(organAdapter);

        mineLayoutManager = new GridLayoutManager(mContext, 5);
        mineGridView.setLayoutManager(mineLayoutManager);
        mineGridView.setAdapter(mineAdapter);
        bannerPager.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                if (bannerImages == null || bannerImages.size() == 0)
                    return;
                // Example: with 3 images, pager position 7 gives 7 % 3 = 1, so the second dot is
                // highlighted.
                int realPosition = i % bannerImages.size();
                updateIndicator(realPosition);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        if (bannerAdapter != null) {
            // Registers the fragment so that taps on banner images reach onCarouselClick.
            bannerAdapter.setBannerPageListener(this);
        }

        // The presenter receives this fragment as its HomeListener, and its results come back
        // through onHomeBalls, onOrgGuide, onBanner and onRecommended.
        presenter = new HomePresenter(this, getActivity());
        if (presenter != null) {
            // The cache key is per user, for example user id 42 gives "homeball42". This keeps one
            // account from seeing another account's cached tabs.
            String homeBallCacheKey = "homeball" + UserManager.getInstance().getUserId();
            String fromCache = CacheManager.getInstance().getString(0L, homeBallCacheKey, "");
            if (!TextUtils.isEmpty(fromCache)) {
                // The TypeToken keeps the generic element type, so Gson builds HomeBallBean
                // objects instead of generic maps.
                showHomeBalls(new Gson().fromJson(fromCache, new TypeToken<List<HomeBallBean>>() {
                }.getType()));
            }
        }

        if (presenter != null) {
            String remmCacheKey = "remm" + UserManager.getInstance().getUserId();
            String fromCache = CacheManager.getInstance().getString(0L, remmCacheKey, "");
            if (!TextUtils.isEmpty(fromCache)) {
                // Any exception from parsing or rendering the cached value is swallowed, so a bad
                // cache entry just leaves the community sections as they were inflated.
                try {
                    showRecommended(new Gson().fromJson(fromCache, BusinessOrgGuideBean.class));
                } catch (Exception e) {

                }

            }
        }

        // The fresh request comes after the cached paint, so the cached tabs show at once and are
        // replaced when onHomeBalls delivers new data.
        presenter.requestHomeBall(true, false);
        HomePresenter homePresenter=this.presenter;
        RequestManager.getInstance().addRequest(new HomeBallRequest(35013, homePresenter));
    }

    /**
     * Each call builds a new pager adapter from the given list and keeps that list for
     * onBallClick. A null list leaves the current tabs untouched.
     */
    private void showHomeBalls(List<HomeBallBean> balls) {
        if (balls != null) {
            homeBalls = balls;
            ballPagerAdapter = new CommunityNewsPagerAdapter(getChildFragmentManager(), balls, null);
            viewPager.setAdapter(ballPagerAdapter);
            // The offscreen limit is set to the tab count, so every ball page stays alive once
            // created instead of being destroyed on swipe.
            viewPager.setOffscreenPageLimit(balls.size());
            // The strip reads its tabs from the pager, so it has to be bound after the adapter is
            // set.
            tabStrip.setViewPager(viewPager);
            tabStrip.setTabStripListener(this);
            tabUnderline.setVisibility(View.VISIBLE);
            // With one tab there is nothing to switch between, so the strip is hidden and the
            // pager is stretched to full size with zero margins.
            if (ballPagerAdapter.getCount() == 1) {
                tabStrip.setVisibility(View.GONE);
                layoutParams.setMargins(0, 0, 0, 0);
                viewPager.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * "Mine" communities fill the lower grid and the other communities fill the upper one. Each
     * section is shown only when ListUtils reports its list non-empty, otherwise the whole section
     * is hidden.
     */
    private void showRecommended(BusinessOrgGuideBean data) {
        final ArrayList<BusinessOrganBean> joiniedlist = data.getMyCommunity();
        final ArrayList<BusinessOrganBean> notjoiniedlist = data.getOrgan();
        BusinessSetInfoBean setInfo = data.getSetinfo();
        if (ListUtils.isNotEmpty(notjoiniedlist)) {
            communityPartLayout.setVisibility(View.VISIBLE);
            organAdapter.setData(notjoiniedlist);
            organAdapter.notifyDataSetChanged();
        } else {
            communityPartLayout.setVisibility(View.GONE);
        }
        if (ListUtils.isNotEmpty(joiniedlist)) {
            communityPartMineLayout.setVisibility(View.VISIBLE);
            mineAdapter.setData(joiniedlist);
            mineAdapter.notifyDataSetChanged();
        } else {
            communityPartMineLayout.setVisibility(View.GONE);
        }

        if (setInfo != null) {
            // The "#,###" pattern groups thousands. In a locale that uses comma grouping, 12345 is
            // shown as "12,345".
            DecimalFormat myformat = new DecimalFormat("#,###");
            String org_num = myformat.format(setInfo.getOrg_num());
            searchHintText.setText("已入驻社群 " + org_num);
            searchBarText.setText("搜索社群 已入驻" + org_num);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Restarts the banner scrolling that onPause stopped.
        if (bannerPager != null)
            bannerPager.startAutoScroll();
        if (presenter != null) {
            HomePresenter homePresenter=this.presenter;
            // A fresh request is queued on every resume, so the community grids refresh whenever
            // the user returns to this tab.
            RecommendRequest recommendRequest = new RecommendRequest(35012, homePresenter);
            recommendRequest.setToken(AppConfig.getSessionId());
            RequestManager.getInstance().addRequest(recommendRequest);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerPager != null)
            bannerPager.stopAutoScroll();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The values written here are restored in onCreateView when the fragment is rebuilt.
        outState.putBoolean("visible", visible);
        outState.putSerializable("circlelist", (ArrayList) circleList);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onHomeBalls(List<HomeBallBean> homes, boolean forceCache) {
        // A null result is ignored and the tabs already shown stay in place.
        if (homes != null) {
            showHomeBalls(homes);
        }
    }

    @Override
    public void onOrgGuide(BusinessOrgGuideBean recommendedData) {
        if (recommendedData != null) {
            showRecommended(recommendedData);
        } else {
            // Without guide data the pair-first list is hidden, and the community sections keep
            // whatever they last showed.
            pairFirstList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBanner(BusinessBannerData data) {
        // The field is updated before the adapter, so that onPageSelected computes modulo the new
        // image count.
        bannerImages = data.getImg();
        List<BusinessCarouseImageBean> images = bannerImages;
        bannerAdapter.setData(images);
        // The adapter is set again so the pager rebuilds its pages for the new images.
        bannerPager.setAdapter(bannerAdapter);

        if (images != null && images.size() > 0) {
            // Auto-scrolling starts only when at least one image exists, with a 4000 ms delay and
            // interval.
            bannerPager.startAutoScroll(4000);
            bannerPager.setInterval(4000L);
            bannerPager.setAutoScroll(true);

            if (bannerImages != null && bannerImages.size() > 0) {
                indicators = new ImageView[bannerImages.size()];
                indicatorLayout.removeAllViews();
                // With a single image no dots are added. The array then keeps null entries, which
                // updateIndicator skips.
                if (indicators.length > 1) {
                    for (int j = 0; j < indicators.length; j++) {
                        ImageView indicator = new ImageView(getActivity());
                        // Each dot is a 20×3 dp bar. Its 10 left margin is a raw pixel value, not
                        // converted from dp.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 20f), DensityUtil.dip2px(getActivity(), 3f));
                        params.leftMargin = 10;
                        indicators[j] = indicator;
                        indicator.setLayoutParams(params);
                        indicatorLayout.addView(indicator);
                    }
                }
            }
            updateIndicator(0);
        }
        StringBuilder sb = new StringBuilder();
        List<BusinessBannerData.NoticesBean> notices = data.getNotices();
        for (BusinessBannerData.NoticesBean noticesBean : notices) {
            // Titles are joined with eight spaces after each one. For titles A and B the line
            // reads "A        B        ".
            sb.append(noticesBean.getTitle()).append("        ");
        }
        notifyText.setText(sb.toString());
        // Selecting the view is what lets a TextView with marquee ellipsizing scroll its text.
        notifyText.setSelected(true);
    }

    @Override
    public void onRecommended(CloudChainHomeRecommendedData.BodyBean orgnization,BusinessCommunityInfoResponse data) {
        if (!AppNavigator.isLoggedIn()) {
            LoginNavigator.startLogin(getContext(), true);
        } else {
            if (data != null) {
                BusinessCommunityInfoBean info = data.getInfo();
                BusinessCommunityVipBean isvip = data.getIsvip();
                // Example: access_auth "2" with isPay "1" and is_trial 0 enters the community.
                // access_auth "3" with isPay "1" fails every clause and opens the join screen. Any
                // is_trial other than 0 always leads to the join screen.
                if ((info.getAccess_auth().equals("1") || // 公开加入
                        (info.getAccess_auth().equals("2") && !isvip.getIsPay().equals("0")) // 现金加入&&已付费
                        || (info.getAccess_auth().equals("3") && isvip.getIsPay().equals("2")) // 积分加入&&已付费
                        || isvip.getIsPay().equals("3") || isvip.getIsPay().equals("4") || isvip.getIsPay().equals("5"))
                        && info.getIs_trial() == 0) // 如果试用期已到,提示购买
                {
                    // The entry path takes its fields from the recommended organisation, while the
                    // join path uses the fetched community info.
                    BusinessCommunityActivity.invoke(getActivity(), orgnization.getId(), orgnization.getLogo_url(), orgnization.getOrganization(),
                            orgnization.getOrg_alias(), orgnization.getCategory_type());
                } else {
                    BusinessJoinVIPActivity.invoke(mContext, info.getLogo_url(), info.getOrganization(), info.getOrg_alias(),
                            info.getAccess_auth(), isvip.getIsPay(), info.getIntro(), info.getIs_buy_vip(), isvip.getIs_expired(), info.getIs_trial());
                }
            }
        }
    }

    @Override
    public void onCarouselClick(BusinessCarouseImageBean data, int position) {
        // An image without a link does nothing, and this check runs before the type is read, so it
        // applies to the live and circle types too.
        if (data == null || StringUtils.isEmpty(data.getLink())) {
            return;
        }

        String imgtype = data.getImgtype();
        String org_alias = data.getOrg_alias();
        // 直播
        if ("2".equals(imgtype)) {
            // imgtype "2" hands the live JSON to the presenter, "6" opens the circle by alias, and
            // every other type opens the link in a web view.
            presenter.handleLiveJump(data.getLivejson());
        } else if ("6".equals(imgtype)) {
            CircleNavigator.openCircle(getActivity(), org_alias, "1");
        } else {
            // 跳转h5
            presenter.openWebView(data.getLink(), data.getTitle());
        }

    }

    @Override
    public void onBallClick(int preposition, int curposition) {
        // Action is taken only when the tapped tab is the one already selected. A tap that
        // switches tabs just changes the page.
        if (preposition == curposition) {
            HomeBallBean mBall = homeBalls.get(curposition);
            if (mBall != null) {
                boolean isSubscription = mBall.isSubscription();
                String category = mBall.getCategory();
                mBall.getMD5();
                int invokeType = mBall.getInvokeType();
                // invokeType values 70 and 23 are checked first and take priority over the
                // category. Categories other than the four listed fall through with no action.
                if (invokeType == 70) {
                    AppNavigator.openTitlePage(getActivity(), mBall.getTitle());
                } else if (invokeType == 23) {
                    InCommunityActivity.invoke(getActivity(), mBall.getSrpId(), mBall.getKeyword(), "", "", "", "", 0L);
                } else {
                    if (category.equals(HomeBallBean.SRP) || category.equals(HomeBallBean.SPECIAL) || category.equals(HomeBallBean.OTHERWEB)) {
                        // Subscription balls open type 8 with a fixed argument. Other balls open
                        // type 0 with their keyword, srp id and image.
                        if (isSubscription) {
                            ActionUtils.openByType(8, getActivity(), "2131428389");
                        } else {
                            ActionUtils.openByType(0, getActivity(), mBall.getKeyword(), mBall.getSrpId(), mBall.getImage());
                        }
                    } else if (category.equals(HomeBallBean.INTEREST)) {
                        //兴趣搜索
                        BaseInvoke baseInvoke = new BaseInvoke();
                        baseInvoke.setType(mBall.getInvokeType());
                        baseInvoke.setSrpId(mBall.getSrpId());
                        baseInvoke.setKeyword(mBall.getKeyword());
                        ActionUtils.openInvoke(getActivity(), baseInvoke);
                    }
                }
            }
        }
    }


    // Highlights the banner indicator at the given position.
    private void updateIndicator(int index) {
        // Indicators stay null until the first banner arrives, and an index past the array's end
        // highlights no dot.
        if (indicators == null)
            return;
        for (int i = 0; indicators.length > 0 && i < indicators.length; i++) {
            ImageView indicator = indicators[i];
            if (indicator == null) {
                continue;
            }
            if (i == index) {
                indicator.setBackgroundResource(R.drawable.shape_banner_indication_select);
            } else {
                indicator.setBackgroundResource(R.drawable.shape_banner_indication_un_select);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_more_community:
                BusinessSnsActivity.invoke(mContext, 0);
                break;
            case R.id.tv_more_community_mine:
                BusinessSnsActivity.invoke(mContext, 1);
                break;
            case R.id.cloud_chain_home_contant_search:
            case R.id.cloud_chain_home_contant_search_hint:
            case R.id.cloud_chain_home_contant_search_bar_root:
                // The search screen is always opened with the UUID of the first tab-bar
                // configuration entry.
                SearchAllActivity.invoke(getActivity(), MainApplication.getInstance().getTabBarConfigList().get(0).getTabUUID());
                break;
            case R.id.cloud_chain_home_scan:
            case R.id.cloud_chain_home_scan_bar:
                // Both scan buttons, in the header and in the collapsed bar, open the same
                // full-screen scanner.
                Intent intent = new Intent(getActivity(), ScaningFullScreenActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onOrganClick(View v, BusinessOrganBean organ) {
        if (!AppNavigator.isLoggedIn()) {
            LoginNavigator.startLogin(mContext, true);
        } else {
            CommunityDataPresenter.openCommunity(getActivity(), organ.getId(), organ.getLogo_url(), organ.getOrganization(), organ.getOrg_alias());
        }
    }
}
