/*
 * Shows live-stream categories as swipeable tabs. requestLiveList shows a loading view and sends a
 * config request, and onHttpResponse copies the returned categories into liveCategories, binds the
 * tab strip to the pager and refreshes the pager adapter. The inner adapter builds one page view
 * per category, hands it the category and this fragment, and pools pages that leave the pager for
 * reuse. A failed request switches the loading view to a network-error state, whose refresh
 * action, like clickRefresh, repeats the request. The start-live button opens the publish screen
 * for a logged-in user and the login flow otherwise.
 */
package com.priritor.special.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gctv.R;
import com.priritor.special.views.adapter.AFragmentBaseView;
import com.veldania.priritor.circle.view.PagerSlidingTabStrip;
import com.veldania.priritor.fragment.BaseFragment;
import com.veldania.priritor.live.activity.PublishLiveActivity;
import com.veldania.priritor.live.model.LiveValueBean;
import com.veldania.priritor.live.model.MySelfInfo;
import com.veldania.priritor.live.net.req.AppConfig;
import com.veldania.priritor.ui.LoadingView;
import com.veldania.priritor.utils.StringUtils;
import com.veldania.priritor.ydypt.utils.ThemeUtils;

import com.priritor.platform.utils.LoginNavigator;

import http.HttpRequest;
import http.HttpResponseListener;
import http.RequestManager;
import com.veldania.priritor.utils.AppNavigator;

import config.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 超级链－直播－列表
 */
public class SuperChainLiveListFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener, HttpResponseListener, LoadingView.LoadingListener {

    private PagerSlidingTabStrip tabStrip;

    ViewPager pager;
    List<LiveValueBean.LiveCategroyListBean> liveCategories;
    LiveCategoryPagerAdapter pagerAdapter;
    /**
     * Each request sets this flag, and the first onPageSelected after that request clears it.
     */
    private boolean needLoad = true;


    public static SuperChainLiveListFragment newInstance() {
        SuperChainLiveListFragment fragment = new SuperChainLiveListFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_super_chain_live_list2, container, false);
        liveCategories = new ArrayList<LiveValueBean.LiveCategroyListBean>();

        View tbSrartLive = rootView.findViewById(R.id.tb_start_live);

        loadingView = new LoadingView(getActivity(), rootView.findViewById(R.id.ll_data_loading));
        loadingView.setLoadingListener(new LoadingView.LoadingListener() {
            @Override
            public void clickRefresh() {
                requestLiveList();
            }
        });

        tbSrartLive.setOnClickListener(this);

        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.pageCircleIndicator);

        LinearLayout llTitle = (LinearLayout) rootView.findViewById(R.id.ll_page_title);
        // The title bar takes the first color parsed from the configured title and tab-bar color
        // string.
        llTitle.setBackgroundColor((int) StringUtils.parseColors(AppInfo.getString(R.string.YdyptTitleOrTabbarBackColor)).get(0));

        tabStrip.setIndicatorColor(ThemeUtils.getThemeColor());
        tabStrip.setTextColorResource(R.color.white);
        tabStrip.setUnderlineHeight(0);//底部横线是否可见
        tabStrip.setSelectedTextColor(ThemeUtils.getThemeColor());
        tabStrip.setTabPadding(getResources().getDimensionPixelSize(R.dimen.space_15));
        tabStrip.setDividerColorResource(R.color.transparent);
        tabStrip.setIndicatorHeight(getResources().getDimensionPixelOffset(R.dimen.space_1));
        tabStrip.setShouldExpand(false);
        tabStrip.setTextSize(13);
        tabStrip.setTabMarginStart(50);
        tabStrip.setTabMarginEnd(50);

        pager = (ViewPager) rootView.findViewById(R.id.pager);
        pager.addOnPageChangeListener(this);
        // The adapter is created only once per fragment instance, and set on each new pager.
        if (pagerAdapter == null) {
            pagerAdapter = new LiveCategoryPagerAdapter(getActivity());
        }
        pager.setAdapter(pagerAdapter);

        requestLiveList();
        return rootView;
    }

    final class LiveCategoryPagerAdapter extends PagerAdapter {
        /**
         * Pages removed from the pager wait here until instantiateItem reuses one.
         */
        private HashSet<View> recycledViews = new HashSet<View>();
        /**
         * Holds a snapshot of the category count taken by notifyDataSetChanged, which
         * getItemPosition then counts down.
         */
        private int count = 0;
        private Context context;
        private LayoutInflater inflater;
        /**
         * Maps each position to the view last created for it, so destroyItem can find the view to
         * remove.
         */
        Map<Integer, View> viewsByPosition;
        private AFragmentBaseView activeView;

        public LiveCategoryPagerAdapter(Context context) {
            this.context = context;
            viewsByPosition = new HashMap<Integer, View>();
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return liveCategories.get(position).getCategory();
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            View recycledView = null;
            // The loop empties the pool and keeps the last view the iterator returns. When the
            // pool is empty, a new page is inflated, attached to the activity and initialised
            // once.
            Iterator<View> iterator = recycledViews.iterator();
            while (iterator.hasNext()) {
                recycledView = iterator.next();
                iterator.remove();
            }
            final AFragmentBaseView view;
            if (recycledView == null) {
                view = (AFragmentBaseView) inflater.inflate(R.layout.fragment_honglian_live_tab, null);
                view.attachActivity(getActivity());

                view.initView();
            } else {
                view = (AFragmentBaseView) recycledView;
            }
            // New and reused views both get this position's category, so a pooled view shows the
            // current data.
            view.setData(liveCategories.get(position), SuperChainLiveListFragment.this);
            viewsByPosition.put(position, view);

            container.addView(view);
            return view;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // The view is looked up by position rather than taken from object.
            View view = viewsByPosition.get(position);
            AFragmentBaseView pb = ((AFragmentBaseView) view);
            // A view equal to activeView is removed from the container but not pooled.
            if (!pb.equals(activeView)) {
                pb.setRecycled(true);
                recycledViews.add(view);
            }

            container.removeView(view);
        }

        @Override
        public final int getCount() {
            // The count is zero while liveCategories is null.
            count = 0;
            if (liveCategories != null)
                count = liveCategories.size();
            else
                count = 0;
            return count;
        }

        @Override
        public final boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public final void notifyDataSetChanged() {
            // Records the current page count so that getItemPosition, which the pager calls for
            // each existing page during the update, answers POSITION_NONE up to that many times.
            // The pager then destroys those pages and re-instantiates them with the new
            // categories. For example, with 3 categories the first 3 queries return POSITION_NONE.
            count = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public final int getItemPosition(Object object) {
            if (count > 0) {
                count--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }

    /**
     * Runs on view creation and from both refresh paths. It shows the loading view, re-arms
     * needLoad and calls onPageSelected(0) directly, because the pager does not report a selection
     * for the page it already shows.
     */
    final void requestLiveList() {
        loadingView.showLoading();
        needLoad = true;
        AppConfig request = new AppConfig(150001, this);
        request.setParams(null, 0);
        RequestManager.getInstance().addRequest(request);
        onPageSelected(0);
    }

    int currentPage = -1;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (needLoad) {
            needLoad = false;
            pager.post(new Runnable() {
                @Override
                public void run() {
                }

            });
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onHttpResponse(HttpRequest request) {
        LiveValueBean liveValueBean = (LiveValueBean) request.getResponse();
        List<LiveValueBean.LiveCategroyListBean> liveCategroyList = liveValueBean.getLiveCategroyList();
        // An empty or null category list leaves the existing tabs unchanged, and the loading view
        // is hidden either way.
        if (liveCategroyList != null && liveCategroyList.size() > 0) {
            liveCategories.clear();
            liveCategories.addAll(liveCategroyList);
            // The tab strip is bound only after liveCategories is filled, so it reads the new page
            // titles from the adapter.
            tabStrip.setViewPager(pager);
            if (pagerAdapter != null)
                pagerAdapter.notifyDataSetChanged();
        }
        loadingView.hideLoading();

    }

    @Override
    public void onHttpError(HttpRequest request) {
        // The error state offers a refresh that calls requestLiveList through the listener set in
        // onCreateView.
        loadingView.showNetError();
    }


    @Override
    public void clickRefresh() {
        requestLiveList();
    }

    /**
     * Only the start-live button is handled.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tb_start_live:
                if (AppNavigator.isLoggedIn()) {
                    // A logged-in user goes to the publish screen with the current avatar;
                    // otherwise the login flow starts.
                    PublishLiveActivity.invoke(context, MySelfInfo.getInstance().getAvatar());
                } else {
                    LoginNavigator.startLogin(context, true);
                }
                break;
            default:
                break;
        }
    }
}
