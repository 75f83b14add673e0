package com.facebook.drawee.view;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

/**
 * The image views' memory cache: the bitmap of an address, if one is held.
 */
public final class ImageMemoryCache {

    private ImageMemoryCache() {
    }

    public static Bitmap getCachedBitmap(String url) {
        List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache());
        return cached.isEmpty() ? null : cached.get(0);
    }
}
