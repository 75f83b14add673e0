package com.priritor.special.views.widget;

/**
 * Told by MyLayoutManager when a page leaves the screen and when a page settles.
 */
public interface OnViewPagerListener {

    void onPageRelease(boolean isNext, int position);

    void onPageSelected(int position, boolean isBottom);
}
