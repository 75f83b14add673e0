package resource;

/**
 * The layout a screen inflates: this build has one layout for each id.
 */
public final class LayoutResolver {

    private LayoutResolver() {
    }

    public static int resolve(int layoutId) {
        return layoutId;
    }
}
