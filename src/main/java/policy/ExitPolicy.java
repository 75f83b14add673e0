package policy;

/**
 * How the app leaves screens: whether a full exit closes the other screens, and whether the
 * industry login may run.
 */
public final class ExitPolicy {

    private ExitPolicy() {
    }

    public static boolean isEnabled() {
        return true;
    }

    public static boolean isRestricted() {
        return false;
    }
}
