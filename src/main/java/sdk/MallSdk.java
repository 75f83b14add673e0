package sdk;

import com.veldania.priritor.module.User;

/**
 * The mall's session, started for the user who logged in.
 */
public final class MallSdk {

    private static final MallSdk instance = new MallSdk();
    private String userId;

    public static MallSdk getInstance() {
        return instance;
    }

    public void mallLoginSuccess(User user, String password) {
        userId = user == null ? null : user.userId();
    }

    public String getUserId() {
        return userId;
    }
}
