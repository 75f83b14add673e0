package com.veldania.priritor.im.util;

import android.content.Context;
import android.graphics.BitmapFactory;

/** The width and height of a picture file, 0 when unreadable. */
public final class ImageSizeUtils {

    private ImageSizeUtils() {
    }

    public static int[] getImageSize(Context context, String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return new int[] {Math.max(o.outWidth, 0), Math.max(o.outHeight, 0)};
    }
}
