/*
 * Watches touches before the list gets them. A finger lifted more than a quarter of the view's
 * height below where it went down, while the first row is visible and no refresh is running,
 * starts a refresh. Every event still goes on to the list, which scrolls as usual.
 */
package com.veldania.priritor.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/** A list that a pull down from its first row refreshes. */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private float downY;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context);
        // Gives the list the platform's standard list id.
        list.setId(android.R.id.list);
        return list;
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(android.widget.AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        refreshableView.setOnScrollListener(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Where the gesture starts, in this view's coordinates.
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && !isRefreshing() && ev.getY() - downY > getHeight() / 4f
                && refreshableView.getFirstVisiblePosition() == 0) {
            // Example: in an 800 px tall view, the finger must end more than 200 px below its
            // start.
            setRefreshing();
        }
        // Touches are never consumed here, so the list still scrolls and takes taps.
        return super.dispatchTouchEvent(ev);
    }
}
