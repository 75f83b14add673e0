/*
 * Holds one shared set of image display options that keeps each loaded image in both the memory
 * and the disk cache.
 */
package com.veldania.priritor.im.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display options of the IM images.
 */
public final class ImageLoadOptions {

    public static final DisplayImageOptions DEFAULT = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    private ImageLoadOptions() {
    }
}
