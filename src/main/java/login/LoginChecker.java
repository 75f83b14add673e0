package login;

import com.veldania.priritor.utils.UserManager;

/**
 * Whether a user is signed in: a stored user with a token.
 */
public final class LoginChecker {

    private LoginChecker() {
    }

    public static boolean isLoggedIn() {
        return UserManager.getInstance().getToken().length() > 0;
    }
}
