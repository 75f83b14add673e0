package chatdb;

/** Whether an '@' typed after a character starts a mention: not after a Latin letter or digit, as in an e-mail address. */
public final class AtCharChecker {

    private AtCharChecker() {
    }

    public static boolean isValidPrefix(char c) {
        return !(c < 128 && Character.isLetterOrDigit(c));
    }
}
