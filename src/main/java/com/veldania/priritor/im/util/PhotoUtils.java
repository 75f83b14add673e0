/*
 * Hands images to the single Universal Image Loader instance, turning a local path into a file URI
 * first.
 */
package com.veldania.priritor.im.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Loads an image of a given kind of address into a view.
 */
public final class PhotoUtils {

    public enum UriType {
        HTTP, FILE
    }

    private PhotoUtils() {
    }

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    public static void loadImage(UriType type, String uri, ImageView view, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(type == UriType.FILE ? "file://" + uri : uri, view, options);
    }
}
