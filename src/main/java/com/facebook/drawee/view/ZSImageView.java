package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.veldania.priritor.utils.ImageLoaderHelper;

/**
 * An image view that shows the picture at an address, with the placeholder of its options.
 */
public class ZSImageView extends ImageView {

    public ZSImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url, DisplayImageOptions options) {
        setImageUrl(url, options, null);
    }

    public void setImageUrl(String url, DisplayImageOptions options, ImageLoadingListener listener) {
        ImageLoaderHelper.loader.displayImage(url, this, options, listener);
    }
}
