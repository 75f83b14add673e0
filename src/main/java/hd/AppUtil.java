package hd;

/**
 * The app's shared helper instance.
 */
public final class AppUtil {

    private static final AppUtil INSTANCE = new AppUtil();

    private AppUtil() {
    }

    public static AppUtil getInstance() {
        return INSTANCE;
    }
}
