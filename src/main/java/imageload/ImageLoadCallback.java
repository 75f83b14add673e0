package imageload;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Told when an image has been loaded; the other loading events are ignored.
 */
public abstract class ImageLoadCallback extends SimpleImageLoadingListener {
}
