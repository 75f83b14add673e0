/*
 * A centred text footer whose label switches between loading and no-more. init() must be called
 * after construction to set gravity and padding and to start in the loading state.
 */
package com.veldania.priritor.live.views.pulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.veldania.priritor.R;

/**
 * A list's footer: "loading" while the next page loads, then "no more".
 */
public class CFootView extends TextView {

    public CFootView(Context context) {
        super(context);
    }

    public void init() {
        setGravity(Gravity.CENTER);
        // setPadding takes raw pixels, so 24 is not scaled by screen density.
        setPadding(0, 24, 0, 24);
        showLoading();
    }

    public void showLoading() {
        setText(R.string.loading);
    }

    public void showNoMore() {
        setText(R.string.community_foot_no_more);
    }
}
