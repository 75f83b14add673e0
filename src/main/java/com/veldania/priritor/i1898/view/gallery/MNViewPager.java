/*
 * A ViewPager that adds nothing beyond the constructor used when it is inflated from layout XML.
 */
package com.veldania.priritor.i1898.view.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The photo pager. */
public class MNViewPager extends ViewPager {

    public MNViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
