/*
 * Shows one TextView tab per page of a ViewPager adapter in a horizontal LinearLayout, and in
 * onDraw paints an underline under the row plus an indicator bar under the pager's current page.
 * setViewPager registers the strip as the pager's page listener and builds the tabs. Each page
 * selection then recolours the tabs, redraws and scrolls the selected tab into view, and every
 * pager callback is passed on to pageChangeListener. Text size, padding, caps, bold, expand and
 * margin settings are read only while tabs are built, so set them before setViewPager or follow
 * them with notifyDataSetChanged.
 */
package com.veldania.priritor.circle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, with an indicator under the selected one. A tap
 * selects its page and tells the TabStripListener the previous and the tapped position.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /** Told when a tab is tapped. */
    public interface OnTextViewClickListener {
        void textViewOnclick();
    }

    /** Also told of the pager's page changes. */
    public ViewPager.OnPageChangeListener pageChangeListener;
    private OnTextViewClickListener textViewClickListener;
    private boolean allCaps;
    private boolean textBold;
    private int indicatorPadding;
    private int scrollOffset;

    /**
     * Sole child of the scroll view; tab i is child i, so pager positions index it directly.
     */
    private final LinearLayout tabs;
    private final Paint paint = new Paint();
    private ViewPager pager;
    /**
     * Told of each tab tap with the page shown before the tap and the page tapped.
     */
    private PagerSlidingTabStrip1.TabStripListener listener;
    private int textColor = 0xFF666666;
    private int selectedTextColor = 0xFF333333;
    private int textSize = 14;
    private int tabPadding = 24;
    private int tabSpacing;
    private int indicatorColor = 0xFF3F7FD9;
    private int indicatorHeight = 4;
    private int underlineColor = 0x1A000000;
    private int underlineHeight = 1;
    private int dividerColor;
    private int dividerPadding;
    private boolean shouldExpand;
    private int tabMarginStart;
    private int tabMarginEnd;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        // HorizontalScrollView is a ViewGroup, which skips onDraw by default; without this the
        // underline and indicator would not be painted.
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /** Makes the tabs again from the pager adapter's titles. */
    public void notifyDataSetChanged() {
        // Clearing first lets the method run again after the adapter or the styles change without
        // doubling the tabs.
        tabs.removeAllViews();
        // Needs setViewPager first, since it reads the pager; a pager with no adapter gives no
        // tabs.
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = pager.getAdapter().getPageTitle(i);
            // A null title shows as empty text; with allCaps the title is upper-cased as a plain
            // string.
            tab.setText(title == null ? "" : allCaps ? title.toString().toUpperCase() : title);
            tab.setTypeface(null, textBold ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            // textSize is taken as pixels, not sp.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read before setCurrentItem so the listener gets the page left and the page
                    // tapped; tapping the current tab gives two equal positions.
                    int previous = PagerSlidingTabStrip.this.pager.getCurrentItem();
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                    if (listener != null) {
                        listener.onBallClick(previous, position);
                    }
                    if (textViewClickListener != null) {
                        textViewClickListener.textViewOnclick();
                    }
                }
            });
            // With shouldExpand each tab has zero width and weight 1, so the tabs share the row's
            // width equally; otherwise each tab is as wide as its text plus padding.
            LinearLayout.LayoutParams lp = shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // Example: tabSpacing 10, tabMarginStart 20 and three tabs give left margins 30, 10,
            // 10, and only the last tab gets tabMarginEnd on its right.
            lp.leftMargin = i == 0 ? tabSpacing + tabMarginStart : tabSpacing;
            if (i == count - 1) {
                lp.rightMargin = tabMarginEnd;
            }
            tabs.addView(tab, lp);
        }
        updateTabs();
    }

    public void setTabStripListener(PagerSlidingTabStrip1.TabStripListener listener) {
        this.listener = listener;
    }

    private void updateTabs() {
        // With no pager, current is -1, so every tab gets the normal colour and none is selected.
        int current = pager == null ? -1 : pager.getCurrentItem();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setTextColor(i == current ? selectedTextColor : textColor);
            tab.setSelected(i == current);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        paint.setColor(underlineColor);
        // The underline spans the whole tab row, which can be wider than the visible strip when it
        // scrolls.
        canvas.drawRect(0, height - underlineHeight, tabs.getWidth(), height, paint);
        // Skips the indicator when the current page has no tab, such as after the adapter grows
        // and before notifyDataSetChanged.
        if (pager != null && pager.getCurrentItem() < tabs.getChildCount()) {
            View tab = tabs.getChildAt(pager.getCurrentItem());
            paint.setColor(indicatorColor);
            // The indicator is inset by indicatorPadding on each side: a tab from 100 to 220 with
            // padding 8 gets a bar from 108 to 212, indicatorHeight pixels tall at the bottom.
            canvas.drawRect(tab.getLeft() + indicatorPadding, height - indicatorHeight, tab.getRight() - indicatorPadding, height, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, offset, offsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The strip updates before the outside listener hears of the page.
        setSelectedPosition(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    /** Marks the tab of a page as the selected one and scrolls it into view. */
    public void setSelectedPosition(int position) {
        updateTabs();
        View tab = tabs.getChildAt(position);
        if (tab != null) {
            // Scrolls so the tab starts scrollOffset pixels from the left edge, never below 0; a
            // position with no tab is only recoloured.
            smoothScrollTo(Math.max(0, tab.getLeft() - scrollOffset), 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    /**
     * Colours apply to the existing tabs at once through updateTabs.
     */
    public void setTextColor(int color) {
        textColor = color;
        updateTabs();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        updateTabs();
    }

    /**
     * Takes effect on the next notifyDataSetChanged; tabs already built keep their size, as they
     * do with tab padding and spacing.
     */
    public void setTextSize(int px) {
        textSize = px;
    }

    public void setTabPadding(int px) {
        tabPadding = px;
    }

    public void setTabSpacing(int px) {
        tabSpacing = px;
    }

    /**
     * Indicator and underline settings need only a redraw, since onDraw reads them each time.
     */
    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setIndicatorHeight(int px) {
        indicatorHeight = px;
        invalidate();
    }

    public void setUnderlineColor(int color) {
        underlineColor = color;
        invalidate();
    }

    public void setUnderlineHeight(int px) {
        underlineHeight = px;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
    }

    public void setDividerPadding(int px) {
        dividerPadding = px;
    }

    public void setOnTextViewClickListener(OnTextViewClickListener listener) {
        this.textViewClickListener = listener;
    }

    public void setIndicatorColorResource(int resId) {
        setIndicatorColor(getResources().getColor(resId));
    }

    public void setUnderlineColorResource(int resId) {
        setUnderlineColor(getResources().getColor(resId));
    }

    public void setIndicatorPadding(int px) {
        indicatorPadding = px;
    }

    public void setScrollOffset(int px) {
        scrollOffset = px;
    }

    public void setTextColorResource(int resId) {
        setTextColor(ContextCompat.getColor(getContext(), resId));
    }

    public void setDividerColorResource(int resId) {
        setDividerColor(ContextCompat.getColor(getContext(), resId));
    }

    /** Whether the tabs share the width equally instead of taking their text's width. */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
    }

    public void setTextBold(boolean textBold) {
        this.textBold = textBold;
    }

    /** Space before the first tab. */
    public void setTabMarginStart(int px) {
        tabMarginStart = px;
    }

    /** Space after the last tab. */
    public void setTabMarginEnd(int px) {
        tabMarginEnd = px;
    }
}
