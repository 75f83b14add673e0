package auth;

/**
 * The validation number that sign-in sends.
 */
public final class ValidationUtil {

    private ValidationUtil() {
    }

    /**
     * How the app made this number is not known; sign-in sends it empty.
     */
    public static String getValiNo() {
        return "";
    }
}
