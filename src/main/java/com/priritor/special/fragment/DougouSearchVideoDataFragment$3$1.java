package com.priritor.special.fragment;

final class DougouSearchVideoDataFragment$3$1 implements Runnable {
    final DougouSearchVideoDataFragment$3 refreshListener;

    DougouSearchVideoDataFragment$3$1(DougouSearchVideoDataFragment$3 listener) {
        refreshListener = listener;
    }

    @Override
    public final void run() {
        // Stops the spinner, then sets page 1 before loadMore so the refresh starts again from the
        // first page.
        this.refreshListener.fragment.refreshLayout.setRefreshing(false);
        DougouSearchVideoDataFragment.setCurrentPage(this.refreshListener.fragment, 1);
        this.refreshListener.fragment.loadMore();
    }
}
