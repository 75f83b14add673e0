package com.veldania.priritor.im.render;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Helpers for showing chat messages.
 */
public final class MsgUtils {

    private MsgUtils() {
    }

    /** How chat pictures are shown: kept in memory and on disk. */
    public static DisplayImageOptions getImageOptions(Context context) {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }
}
