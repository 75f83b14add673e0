/*
 * Adds nothing to ViewPager; the two constructors let it be built in code or inflated from a
 * layout.
 */
package com.veldania.priritor.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the short-video categories.
 */
public class ViewPagerWithTips extends ViewPager {

    public ViewPagerWithTips(Context context) {
        super(context);
    }

    public ViewPagerWithTips(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
