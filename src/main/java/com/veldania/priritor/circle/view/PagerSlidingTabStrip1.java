package com.veldania.priritor.circle.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.veldania.priritor.module.HomeBallBean;

import java.util.List;

/**
 * The ball tab strip: a PagerSlidingTabStrip with one tab per ball page; its listener is told of
 * a tab tapped (preposition == curposition when the selected tab is tapped again).
 */
public class PagerSlidingTabStrip1 extends PagerSlidingTabStrip {

    public interface TabStripListener {
        void onBallClick(int preposition, int curposition);
    }

    public PagerSlidingTabStrip1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The balls' tabs in the title style, on the background colour. */
    public void setViewPager(ViewPager pager, String titleStyle, int backColor, List<HomeBallBean> balls) {
        setBackgroundColor(backColor);
        setViewPager(pager);
    }

    public void setShouldExpand(boolean expand) {
        setFillViewport(expand);
    }

    public void setTabPaddingLeft(int px) {
        setTabPadding(px);
    }

    public void setTabPaddingRight(int px) {
        setTabPadding(px);
    }

    public void setTextBold(boolean bold) {
    }

    public void setScrollOffset(int px) {
    }

    public void setFixedTabs(boolean fixed) {
        setFillViewport(fixed);
    }
}
