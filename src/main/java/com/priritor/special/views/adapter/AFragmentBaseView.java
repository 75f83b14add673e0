package com.priritor.special.views.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.priritor.platform.fragment.CommunityLiveFragment_priritor;
import com.veldania.priritor.live.model.LiveValueBean;

/**
 * A page of the live tab: the live list of one category.
 */
public class AFragmentBaseView extends FrameLayout {

    private FragmentActivity activity;
    private LiveValueBean.LiveCategroyListBean category;
    private boolean recycled;
    private Fragment fragment;

    public AFragmentBaseView(Context context) {
        super(context);
    }

    public AFragmentBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    /** Gives the page its own id, so that a category's list can be put in it. */
    public void initView() {
        setId(generateViewId());
    }

    public void setData(LiveValueBean.LiveCategroyListBean category, Fragment fragment) {
        this.category = category;
        this.fragment = fragment;
        recycled = false;
        fragment.getChildFragmentManager().beginTransaction()
                .replace(getId(), CommunityLiveFragment_priritor.newInstance(category.getSrpId())).commit();
    }

    public LiveValueBean.LiveCategroyListBean getCategory() {
        return category;
    }

    public void setRecycled(boolean recycled) {
        this.recycled = recycled;
        // The pager takes the page off next: the list still queued for it goes in while its id is on screen.
        fragment.getChildFragmentManager().executePendingTransactions();
    }
}
