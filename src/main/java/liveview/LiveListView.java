package liveview;

import android.view.View;

import com.veldania.priritor.ui.pulltorefresh.PullToRefreshListView;

import liveadapter.LiveListAdapter;

/**
 * A screen showing a live list, as its callback drives it.
 */
public interface LiveListView {

    LiveListAdapter getListAdapter();

    View getContentView();

    ForeshowHeader getForeshowHeader();

    PullToRefreshListView getPullToRefreshView();

    void hideLoading();

    void hideLoadingFooter();

    void showListView();

    void showForeshowOnly();

    void showEmptyView();

    void showNetError();
}
