package com.veldania.priritor.im.ac;

import android.widget.ListView;

import com.veldania.priritor.ui.pulltorefresh.PullToRefreshBase;

final class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final IMKefuChatActivity activity;

    RefreshListener(IMKefuChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Once historyEnd is set, no further older-message load is started, but pullListView.onRefreshComplete()
        // still runs.
        if (!this.activity.historyEnd) {
            this.activity.loadOlderMessages();
        }
        this.activity.pullListView.onRefreshComplete();
    }
}
