package com.priritor.special.fragment;

/**
 * Posted by the scroll listener so the next page loads after a 500 ms delay.
 */
final class DougouSearchVideoDataFragment$2$1 implements Runnable {
    final DougouSearchVideoDataFragment$2 scrollListener;

    DougouSearchVideoDataFragment$2$1(DougouSearchVideoDataFragment$2 listener) {
        scrollListener = listener;
    }

    @Override
    public final void run() {
        this.scrollListener.fragment.loadMore();
    }
}
