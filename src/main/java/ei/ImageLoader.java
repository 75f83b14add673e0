package ei;

import java.io.File;

/**
 * The image cache's files on disk.
 */
public final class ImageLoader {

    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    public FileCache getFileCache() {
        return new FileCache();
    }

    public static final class FileCache {
        /** The cached file of an address, or null. */
        public File getFile(String url) {
            return com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache().get(url);
        }
    }
}
