/*
 * Lays items out vertically, snaps to one item per page with PagerSnapHelper, and reports page
 * events to an OnViewPagerListener. scrollVerticallyBy records the latest dy, whose sign tells
 * onChildViewDetachedFromWindow which way a page left. When scrolling settles, the snapped view's
 * position is reported with a flag for the last item. Item 0 is also reported whenever it is
 * attached, so the first page is announced before any scroll.
 */
package com.priritor.special.views.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Title: 自定义LayoutManager  
 * Description: 为RecyclerView提供layout的管理器
 */
public class MyLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {
    private PagerSnapHelper snapHelper;
    /**
     * The dy from the latest scrollVerticallyBy call; positive moves toward higher positions in a
     * non-reversed layout.
     */
    private int lastScrollDy;
    private OnViewPagerListener pageListener;

    //重写此方法用于滑动距离的监听
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        lastScrollDy = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    public MyLayoutManager(Context context) {
        super(context);
        snapHelper = new PagerSnapHelper(); //实例化SnapHelper
    }

    public MyLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        // onAttachedToWindow and onScrollStateChanged both use snapHelper, which each
        // constructor creates.
        snapHelper = new PagerSnapHelper(); //实例化SnapHelper
    }


    @Override
    public void onAttachedToWindow(RecyclerView view) {
        // Registering this object is what makes the two child attach and detach callbacks below
        // receive events.
        view.addOnChildAttachStateChangeListener(this);
        snapHelper.attachToRecyclerView(view); //绑定SnapHelper至RecyclerView
        super.onAttachedToWindow(view);
    }


    @Override
    public void onChildViewAttachedToWindow(View view) {
        // Runs on every attach of item 0, including when scrolling back to it, and always passes
        // false as the last-item flag.
        if (getPosition(view) == 0) {
            if (pageListener != null) {
                pageListener.onPageSelected(getPosition(view), false);
            }
        }
    }

    //设置监听器
    public final void setOnViewPagerListener(OnViewPagerListener pagerListener) {
        this.pageListener = pagerListener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE: {
                // The snap view is the child PagerSnapHelper aligns to; its adapter position
                // becomes the selected page, and the flag is true only for the last item, e.g.
                // position 9 of 10.
                View view = snapHelper.findSnapView(this);
                int position = getPosition(view);
                if (pageListener != null) {
                    pageListener.onPageSelected(position, position == getItemCount() - 1); //判断是否滑到了底部
                }
            }
            break;
            default:
                break;
        }
        super.onScrollStateChanged(state);
    }

    
    @Override
    public void onChildViewDetachedFromWindow(View view) {
        // dy above 0 reports true, dy below 0 reports false, and dy of 0 (no scroll recorded yet)
        // reports nothing.
        if (lastScrollDy >= 0) {
            if (lastScrollDy != 0) {
                if (pageListener != null) {
                    pageListener.onPageRelease(true, getPosition(view)); // 监听当前View滚出屏幕
                }
            }
        } else {
            if (pageListener != null) {
                pageListener.onPageRelease(false, getPosition(view)); // 监听当前View滚出屏幕
            }
        }
    }

    @Override
    public boolean canScrollVertically() { //RecyclerView是否能够垂直滑动（true:可以）
        // Returns true regardless of the orientation passed to the constructor.
        return true; 
    }

}
