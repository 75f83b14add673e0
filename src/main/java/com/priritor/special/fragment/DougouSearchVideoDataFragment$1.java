package com.priritor.special.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.gctv.R;

final class DougouSearchVideoDataFragment$1 extends recycleradapter.RefreshFooterAdapter {
    final DougouSearchVideoDataFragment fragment;

    /**
     * Always inflates list_refresh_footer with a count of 1, whatever layoutId and count are
     * passed in.
     */
    DougouSearchVideoDataFragment$1(DougouSearchVideoDataFragment fragment, Context context, LayoutHelper layoutHelper, int layoutId, int count) {
        super(context, layoutHelper, R.layout.list_refresh_footer, 1);
        this.fragment = fragment;
    }

    /**
     * Binding does nothing, so the footer row shows only what its layout declares.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewholder, int i) {
    }

    @Override
    public final void bindView(recycleradapter.RefreshFooterHolder refreshfooterholder, int i) {
    }

    @Override
    public final int getItemViewType(int i) {
        return 0;
    }
}
