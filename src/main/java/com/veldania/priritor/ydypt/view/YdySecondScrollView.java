package com.veldania.priritor.ydypt.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The lower page of the home's pair: it holds the ball carousel and the ball pages, and takes
 * the height the screen leaves it.
 */
public class YdySecondScrollView extends FrameLayout {

    public YdySecondScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Activity activity) {
        setMinimumHeight(activity.getResources().getDisplayMetrics().heightPixels / 2);
    }
}
