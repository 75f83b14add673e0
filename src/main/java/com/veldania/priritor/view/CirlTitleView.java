package com.veldania.priritor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import ball.HomeBallAdapter;

/**
 * The home's ball carousel: one ball per item of its adapter, the middle one picked. The first
 * and last getSubscriptionCount() items are the places of the subscription balls. A tap goes to
 * the item click listener; moving the middle tells the position and scroll-to listeners.
 */
public class CirlTitleView extends LinearLayout {

    public interface AlphaListener {
        void onAddAlpha(float alpha);
    }

    public interface ScrollStateListener {
        void onScrollStateChanged(int state);
    }

    public interface PositionListener {
        void onPositionChanged(int position);
    }

    public interface ScrollToListener {
        void onScrollToPosition(int position);
    }

    public interface ItemClickListener {
        /** false when the tap was not taken as a move of the carousel. */
        boolean onItemClick(BaseAdapter adapter, View view, int position, long id);
    }

    private static final int SUBSCRIPTION_COUNT = 1;

    private HomeBallAdapter adapter;
    private int middlePosition;
    private AlphaListener alphaListener;
    private ScrollStateListener scrollStateListener;
    private PositionListener positionListener;
    private ScrollToListener scrollToListener;
    private ItemClickListener itemClickListener;

    public CirlTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAlphaListener(AlphaListener l) {
        alphaListener = l;
    }

    public void setScrollStateListener(ScrollStateListener l) {
        scrollStateListener = l;
    }

    public void setPositionListener(PositionListener l) {
        positionListener = l;
    }

    public void setScrollToListener(ScrollToListener l) {
        scrollToListener = l;
    }

    public void setItemClickListener(ItemClickListener l) {
        itemClickListener = l;
    }

    public int getSubscriptionCount() {
        return SUBSCRIPTION_COUNT;
    }

    public int getMiddlePosition() {
        return middlePosition;
    }

    public void setAdapter(HomeBallAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View ball = adapter.getView(i, null, this);
            ball.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(CirlTitleView.this.adapter, ball, position, position);
                    }
                }
            });
            addView(ball, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setCenterPosition(int position) {
        middlePosition = position;
        markMiddle();
    }

    public void setSelection(int position) {
        moveToPosition(position);
    }

    /** Makes position the middle ball; the listeners bring its page. */
    public void moveToPosition(int position) {
        middlePosition = position;
        markMiddle();
        if (scrollToListener != null) {
            scrollToListener.onScrollToPosition(position);
        }
    }

    /** The pages are dragged: the middle follows the page that is nearer. */
    public void onPagerScrolled(boolean dragging, int page, float offset) {
        if (!dragging) {
            return;
        }
        middlePosition = page + SUBSCRIPTION_COUNT + Math.round(offset);
        markMiddle();
        if (positionListener != null) {
            positionListener.onPositionChanged(middlePosition);
        }
    }

    private void markMiddle() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == middlePosition);
        }
    }
}
