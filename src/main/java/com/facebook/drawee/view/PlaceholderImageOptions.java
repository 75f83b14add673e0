package com.facebook.drawee.view;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The image views' display options.
 */
public final class PlaceholderImageOptions {

    private PlaceholderImageOptions() {
    }

    /** Options that show the placeholder while loading, for no address and on failure. */
    public static DisplayImageOptions withPlaceholder(Context context, int placeholder) {
        return new DisplayImageOptions.Builder().showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder).showImageOnFail(placeholder)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }
}
