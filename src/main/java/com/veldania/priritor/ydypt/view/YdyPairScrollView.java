package com.veldania.priritor.ydypt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The home's pair of pages: the web page on top, the ball pages below. Scrolling down shows
 * more of the lower page; it is expanded once scrolled as far as it goes.
 */
public class YdyPairScrollView extends LinearLayout {

    private boolean scrollEnabled;
    private boolean scrolling;

    public YdyPairScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public boolean isExpanded() {
        return getChildCount() > 0 && getScrollY() >= getChildAt(0).getHeight();
    }

    public void smoothScrollDown(int dy) {
        if (scrollEnabled) {
            scrolling = true;
            scrollBy(0, dy);
            scrolling = false;
        }
    }
}
