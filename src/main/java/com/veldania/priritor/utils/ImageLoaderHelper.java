/*
 * Holds the shared Universal Image Loader instance and one set of display options that cache
 * images both in memory and on disk.
 */
package com.veldania.priritor.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The app's image loader and its usual display options.
 */
public final class ImageLoaderHelper {

    public static final ImageLoader loader = ImageLoader.getInstance();
    public static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    private ImageLoaderHelper() {
    }
}
