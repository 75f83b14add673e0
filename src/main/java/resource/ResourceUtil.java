package resource;

import com.veldania.priritor.MainApplication;

/**
 * The app's resources, read through the application.
 */
public final class ResourceUtil {

    private ResourceUtil() {
    }

    public static String getString(int id) {
        return MainApplication.getInstance().getString(id);
    }
}
