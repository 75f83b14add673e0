package loginsync;

import android.content.Intent;

import com.veldania.priritor.MainApplication;

/**
 * Tells the app's screens that a user logged in.
 */
public final class LoginSync {

    public static final String ACTION_LOGIN = "com.veldania.priritor.LOGIN";

    private LoginSync() {
    }

    public static void onLoginSuccess() {
        MainApplication.getInstance().sendBroadcast(new Intent(ACTION_LOGIN));
    }
}
