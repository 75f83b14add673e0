package com.priritor.special.fragment;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import imageloader.BitmapTarget;

/**
 * Image-load target tied to one view holder; when the bitmap arrives it is shown in that holder's
 * thumbnail.
 */
final class DougouSearchVideoDataFragment$VideoListAdapter$1 extends BitmapTarget {
    final DougouSearchVideoDataFragment.VideoListAdapter adapter;
    final DougouSearchVideoDataFragment.VideoListAdapter.VideoViewHolder holder;

    DougouSearchVideoDataFragment$VideoListAdapter$1(DougouSearchVideoDataFragment.VideoListAdapter adapter, ImageView imageView,
            DougouSearchVideoDataFragment.VideoListAdapter.VideoViewHolder holder) {
        super((ImageView) imageView);
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    protected final void setResource(Bitmap bitmap) {
        RoundedBitmapDrawable create = RoundedBitmapDrawableFactory.create(adapter.context.getResources(), bitmap);
        // setCircular uses half the smaller side as the radius, so the thumbnail is cropped to a
        // circle.
        create.setCircular(true);
        holder.thumbnail.setImageDrawable(create);
    }
}
