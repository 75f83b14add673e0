package com.veldania.priritor.im.render;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.priritor.image.helper.BitmapSaver;

import java.io.File;

/** Where the chat keeps the pictures it sends, and how chat pictures are shown. */
public final class MsgUtils {

    private MsgUtils() {
    }

    public static String getImageDir(Context context) {
        File dir = new File(context.getFilesDir(), "priritor/im_image");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Saves a picture as JPEG under the image folder and gives its path. */
    public static String saveImage(Context context, String name, Bitmap bitmap) {
        File file = new File(getImageDir(context), (name == null ? String.valueOf(System.currentTimeMillis()) : name) + ".jpg");
        BitmapSaver.compressToFile(bitmap, file, 60);
        return file.getAbsolutePath();
    }

    /** How chat pictures are shown: kept in memory and on disk. */
    public static DisplayImageOptions getImageOptions(Context context) {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }
}
