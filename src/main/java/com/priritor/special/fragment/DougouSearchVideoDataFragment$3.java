package com.priritor.special.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

final class DougouSearchVideoDataFragment$3 implements SwipeRefreshLayout.OnRefreshListener {
    final DougouSearchVideoDataFragment fragment;

    DougouSearchVideoDataFragment$3(DougouSearchVideoDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        // Waits two seconds before reloading; the spinner stays up until the posted task stops it.
        this.fragment.handler.postDelayed(new DougouSearchVideoDataFragment$3$1(this), 2000L);
    }
}
