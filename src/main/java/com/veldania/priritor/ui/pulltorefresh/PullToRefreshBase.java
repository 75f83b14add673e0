/*
 * A vertical LinearLayout that stacks a header label above the view a subclass builds in
 * createRefreshableView. setRefreshing sets the flag, shows the header and calls the listener.
 * onRefreshComplete clears the flag and hides the header again, so each refresh needs that call to
 * end. Only the refreshing label reaches the header.
 */
package com.veldania.priritor.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A view that a pull from its top refreshes: a label above the refreshable view. */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final TextView header;
    protected final T refreshableView;
    private OnRefreshListener<T> refreshListener;
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new TextView(context);
        // Hidden until a refresh starts; while GONE it takes no space, so the refreshable view
        // fills the layout.
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Runs inside this constructor, before the subclass's fields are initialised, so
        // createRefreshableView must not rely on them.
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    /** Starts a refresh, as a pull past the top does. */
    public void setRefreshing() {
        // The flag and header are set before the listener runs, so a listener that calls
        // onRefreshComplete at once leaves the view idle.
        refreshing = true;
        header.setVisibility(VISIBLE);
        // Without a listener the header stays visible until onRefreshComplete.
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void setLastUpdatedLabel(String label) {
    }

    public void setPullLabel(String label, Mode mode) {
    }

    public void setRefreshingLabel(String label, Mode mode) {
        // Sets the header text whatever the mode; the header shows it during the next refresh.
        header.setText(label);
    }

    public void setReleaseLabel(String label, Mode mode) {
    }
}
