package login;

import com.veldania.priritor.utils.UserManager;

/**
 * Whether a user is logged in.
 */
public final class LoginChecker {

    private LoginChecker() {
    }

    public static boolean isLoggedIn() {
        return UserManager.getInstance().getUser() != null;
    }
}
