package com.priritor.special.fragment;

import android.support.v7.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;

final class DougouSearchVideoDataFragment$2 extends RecyclerView.OnScrollListener {
    final DougouSearchVideoDataFragment fragment;

    DougouSearchVideoDataFragment$2(DougouSearchVideoDataFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerview, int i) {
    }

    @Override
    public final void onScrolled(RecyclerView recyclerview, int i, int j) {
        if (fragment.hasMore) {
            VirtualLayoutManager layoutManager = (VirtualLayoutManager) recyclerview.getLayoutManager();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            int itemCount = recyclerview.getAdapter().getItemCount();
            // Fires only when the last item is visible; requiring a position above 0 keeps a
            // one-row list from loading.
            if (lastVisibleItemPosition > 0 && lastVisibleItemPosition >= itemCount - 1) {
                if (fragment.hasMore) {
                    DougouSearchVideoDataFragment.setRefreshState(fragment, false);
                    // Removing before adding keeps the footer registered once and appends it after
                    // the other adapters.
                    fragment.delegateAdapter.removeAdapter(fragment.footerAdapter);
                    fragment.delegateAdapter.addAdapter(fragment.footerAdapter);
                    fragment.delegateAdapter.notifyDataSetChanged();
                }
                fragment.handler.postDelayed(new DougouSearchVideoDataFragment$2$1(this), 500L);
                return;
            }
            return;
        }
        // Once there are no more pages, the footer is taken off the list on each scroll.
        fragment.delegateAdapter.removeAdapter(fragment.footerAdapter);
    }
}
