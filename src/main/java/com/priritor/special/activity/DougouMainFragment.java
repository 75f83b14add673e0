/*
 * Shows a tabbed pager of video categories, with a scan button and a search bar above it.
 * onCreateView styles the tab strip and ties it to the pager, whose adapter is given the
 * subFragments list, then starts loadData. When the category request answers, onHttpResponse
 * rebuilds that list with one DougouSubFragment per category and notifies both the strip and the
 * adapter. The loading view's retry and refresh() both call loadData again.
 */
package com.priritor.special.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gctv.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priritor.special.activity.BaseAppCompat.StatusBarHelper;
import com.priritor.special.fragment.DougouSubFragment;
import com.priritor.special.models.DougouSubTitleBar;
import com.veldania.priritor.circle.view.PagerSlidingTabStrip;
import com.veldania.priritor.fragment.BaseTabFragment;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.ui.LoadingView;
import com.veldania.priritor.ui.ViewPagerWithTips;

import config.AppConfig;

import http.HttpRequest;
import http.HttpResponseListener;
import http.RequestManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.request.VideoCategoriesRequest;

import app.ui.TitlePagerAdapter;

public class DougouMainFragment extends BaseTabFragment implements View.OnClickListener, PagerSlidingTabStrip.OnTextViewClickListener, HttpResponseListener {
	
	//当前选中页的下标
	private int currentPosition;
	private PagerSlidingTabStrip tabStrip;
	private ViewPagerWithTips viewPager;
	private TitlePagerAdapter pagerAdapter;
	/**
	 * Handed to the pager adapter in onCreateView; onHttpResponse clears and refills it, so it
	 * must exist before the view is built.
	 */
	private ArrayList<DougouSubFragment> subFragments = new ArrayList<DougouSubFragment>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dougou_main,container, false);
		// Only in immersive style, the status bar placeholder is shown and sized to the status bar
		// height; the cast requires its parent to be a LinearLayout.
		if(AppConfig.getStyle() == AppConfig.STYLE_IMMERSIVE){
			int mStatusBarHeight = StatusBarHelper.getStatusBarHeight((Context) getActivity());
			View v = view.findViewById(R.id.state_bar);
			v.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
			layoutParams.height = mStatusBarHeight;
			v.setLayoutParams(layoutParams);
		}
		viewPager = (ViewPagerWithTips) view.findViewById(R.id.vp_pages);
		tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.index_indicator);
		tabStrip.setTextColorResource(R.color.white_alpha_80);
		tabStrip.setIndicatorColorResource(R.color.dougou_sliding);
		tabStrip.setSelectedTextColor(getResources().getColor(R.color.white));
		tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.space_16));
		tabStrip.setUnderlineHeight(getResources().getDimensionPixelOffset(R.dimen.space_0));
		tabStrip.setIndicatorHeight(getResources().getDimensionPixelOffset(R.dimen.space_5));
		tabStrip.setShouldExpand(false);
		tabStrip.setAllCaps(true);
		tabStrip.setUnderlineColorResource(R.color.bar_line_color);
		tabStrip.setOnTextViewClickListener(this);
		tabStrip.setTabPadding(23);
		tabStrip.setScrollOffset(30);
		// Pages are fragments nested inside this fragment, so the adapter uses the child fragment
		// manager.
		pagerAdapter = new TitlePagerAdapter(getChildFragmentManager());
		pagerAdapter.setFragments(subFragments);
		viewPager.setAdapter(pagerAdapter);
		// Called after setAdapter, so the pager already has its adapter when the strip attaches to
		// it.
		tabStrip.setViewPager(viewPager);
		// The listener is set on the strip's field directly; its only effect is to record the
		// selected page in currentPosition.
		tabStrip.pageChangeListener = new PageChangeListener();
		
		//点击扫码按钮监听
		view.findViewById(R.id.tv_scan_sr_code).setOnClickListener(this);
		
		//设置搜索栏监听 点击进入到搜索界面
		view.findViewById(R.id.input_bg_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), DougouSearchShortVHomeActivity.class);
				startActivity(intent);
			}
		});
		
		loadingView = new LoadingView(getActivity(),view.findViewById(R.id.ll_data_loading));
		loadingView.setLoadingListener(new LoadingView.LoadingListener() {
			@Override
			public void clickRefresh() {
				// A tap on retry sends the category request again through the same path as the
				// first load.
				loadData();
			}
		});
		
		// A new category request is sent each time the view is created.
		loadData();
		return view;
	}

	/**
	 * Shows the loading view, then queues a category request with id 100001 and this fragment as
	 * listener; the answer arrives in onHttpResponse or onHttpError.
	 */
	final void loadData(){
		if(loadingView!=null){
			loadingView.showLoading();
		}
		VideoCategoriesRequest videoCatesReq = new VideoCategoriesRequest(100001, this);
		videoCatesReq.addOrgAlias("com.shangmai");
		RequestManager.getInstance().addRequest(videoCatesReq);
	}

	@Override
	public void onHttpResponse(HttpRequest request) {
		super.onHttpResponse(request);
		if(loadingView!=null){
			loadingView.hideLoading();
		}
		HttpResponse response = (HttpResponse)request.getResponse();
		// The anonymous TypeToken subclass keeps the generic type List<DougouSubTitleBar>, which
		// Gson needs to build typed elements from the JSON array.
		Type type = new TypeToken<List<DougouSubTitleBar>>() {
		}.getType();
		List<DougouSubTitleBar> beans =  new Gson().fromJson(response.getJsonArray(), type);
		// The adapter gets the parsed beans as titles, and each bean becomes one page below, so
		// titles and pages match by index. For three beans there are three titles and three
		// sub-fragments, each with the "cid" argument set to its bean's id.
		pagerAdapter.setTitles(beans);
		// Cleared first so that a refresh or retry replaces the pages instead of adding to them.
		subFragments.clear();
		for (int i = 0; i < beans.size(); i++) {
			DougouSubFragment subFragment = new DougouSubFragment();
			Bundle bundle = new Bundle();
			bundle.putString("cid", beans.get(i).getId());
			subFragment.setArguments(bundle);
			subFragments.add(subFragment);
		}
		// Both the strip and the adapter are notified only after the list is rebuilt; the strip
		// then re-marks the pager's current item as selected.
		tabStrip.notifyDataSetChanged();
		pagerAdapter.notifyDataSetChanged();
		tabStrip.setSelectedPosition(viewPager.getCurrentItem());
	}
	
	@Override
	public void onHttpError(HttpRequest request) {
		// On failure the loading view is hidden and any pages from an earlier load stay as they
		// are.
		super.onHttpError(request);
		if(loadingView!=null){
			loadingView.hideLoading();
		}
	}
	
	@Override
	public void refresh() {
		super.refresh();
		loadData();
	}

	@Override
	public void textViewOnclick() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_scan_sr_code:
			Intent intent = new Intent(getActivity(), ScaningFullScreenActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	public final class PageChangeListener implements ViewPager.OnPageChangeListener {
		public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Only page selection is tracked; the index is stored in the outer fragment's
		 * currentPosition.
		 */
		public final void onPageSelected(int idx) {
			currentPosition = idx;
		}

		public final void onPageScrollStateChanged(int state) {

		}
	}
	
}
