package com.veldania.priritor.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The ball tab strip; its listener is told of a tab tapped (preposition == curposition when the
 * selected tab is tapped again).
 */
public class PagerSlidingTabStrip1 extends HorizontalScrollView {

    public interface TabStripListener {
        void onBallClick(int preposition, int curposition);
    }

    public PagerSlidingTabStrip1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
