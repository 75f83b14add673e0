package login;

import com.veldania.priritor.utils.AppNavigator;

/** Whether a user is signed in. */
public final class LoginChecker {

    private LoginChecker() {
    }

    public static boolean isLogin() {
        return AppNavigator.isLoggedIn();
    }
}
