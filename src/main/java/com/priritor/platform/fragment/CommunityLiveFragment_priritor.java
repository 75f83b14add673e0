/*
 * Shows the live list of the category whose srpId it was created with. LiveListCallback does every
 * request and drives the screen back through the LiveListView methods at the bottom of the class.
 * The code 2025 is the first load, sent on create and again from the error view's retry. The code
 * 2026 is sent on pull-to-refresh, and 2027 fetches the next page when the list is scrolled to its
 * end. A foreshow header sits above the list rows and a loading footer below them.
 */
package com.priritor.platform.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.gctv.R;
import com.priritor.platform.utils.LiveListCallback;
import com.veldania.priritor.ui.LoadingView;
import com.veldania.priritor.ui.pulltorefresh.PullToRefreshBase;
import com.veldania.priritor.ui.pulltorefresh.PullToRefreshListView;

import liveadapter.LiveListAdapter;
import liveview.ForeshowHeader;
import liveview.LiveListView;

/**
 * The live list of one category (srpId): first load 2025, pull to refresh 2026, the next page
 * 2027 at the list's end, through LiveListCallback.
 */
public class CommunityLiveFragment_priritor extends Fragment implements LiveListView {

    /**
     * This argument key is shared by newInstance and onCreateView; both must use the same string.
     */
    private static final String SRP_ID = "srpId";

    private LiveListAdapter adapter;
    private PullToRefreshListView listView;
    private ForeshowHeader foreshowHeader;
    private View emptyView;
    private View footer;
    private LoadingView loadingView;
    private LiveListCallback callback;

    /**
     * Use this factory: onCreateView reads srpId from the arguments, so an instance made without
     * them has no arguments to read.
     */
    public static CommunityLiveFragment_priritor newInstance(String srpId) {
        CommunityLiveFragment_priritor fragment = new CommunityLiveFragment_priritor();
        Bundle args = new Bundle();
        args.putString(SRP_ID, srpId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_community_live, container, false);
        adapter = new LiveListAdapter(getActivity());
        listView = (PullToRefreshListView) root.findViewById(R.id.lv_live_list);
        emptyView = root.findViewById(R.id.tv_live_empty);
        foreshowHeader = new ForeshowHeader(getActivity());
        loadingView = new LoadingView(getActivity(), root.findViewById(R.id.ll_data_loading));
        // The footer starts hidden and becomes visible only while a next-page request (2027) is in
        // flight.
        footer = inflater.inflate(R.layout.layout_loading, null);
        footer.setVisibility(View.GONE);
        ListView list = listView.getRefreshableView();
        // The header and footer are added before setAdapter, because older ListView versions
        // accept header and footer views only before an adapter is set.
        list.addHeaderView(foreshowHeader);
        list.addFooterView(footer);
        listView.setAdapter(adapter);
        // The callback receives this fragment as its LiveListView, together with the srpId from
        // the arguments. It is created before any listener below can call it.
        callback = new LiveListCallback(getActivity(), this, getArguments().getString(SRP_ID));
        // Retry from the error view repeats the first load and shows the full-screen loading state
        // again.
        loadingView.setLoadingListener(new LoadingView.LoadingListener() {
            @Override
            public void clickRefresh() {
                loadingView.showLoading();
                callback.requestLiveData(2025);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-to-refresh asks with 2026 and does not show the full-screen loading view.
                callback.requestLiveData(2026);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // The total includes the header and footer rows. For example, first 5, visible 6
                // and total 11 means the last row is on screen, so the next page is asked for, but
                // only if the callback reports more data and no page request is already out.
                if (total > 0 && first + visible >= total && callback.isHasMore() && callback.isCanLoadMore()) {
                    // onScroll fires many times while the list is at its end. Clearing the flag
                    // first keeps it to one 2027 request; the flag must be set true again before
                    // another page can load.
                    callback.setCanLoadMore(false);
                    footer.setVisibility(View.VISIBLE);
                    callback.requestLiveData(2027);
                }
            }
        });
        // The first load starts as soon as the view exists, behind the full-screen loading view.
        loadingView.showLoading();
        callback.requestLiveData(2025);
        return root;
    }

    @Override
    public LiveListAdapter getListAdapter() {
        return adapter;
    }

    @Override
    public View getContentView() {
        return listView;
    }

    @Override
    public ForeshowHeader getForeshowHeader() {
        return foreshowHeader;
    }

    @Override
    public PullToRefreshListView getPullToRefreshView() {
        return listView;
    }

    @Override
    public void hideLoading() {
        loadingView.hideLoading();
    }

    @Override
    public void hideLoadingFooter() {
        footer.setVisibility(View.GONE);
    }

    @Override
    public void showListView() {
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Leaves the list's own visibility unchanged and only clears the loading and empty states, so
     * the foreshow header stays on screen.
     */
    @Override
    public void showForeshowOnly() {
        loadingView.hideLoading();
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView() {
        loadingView.hideLoading();
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNetError() {
        loadingView.showNetError();
    }
}
