package com.veldania.priritor.live.utils;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * A content Uri for a file, to hand to the camera or the crop screen.
 */
public final class FileUriUtil {

    private FileUriUtil() {
    }

    public static Uri getFileUri(Context context, String path) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }
}
