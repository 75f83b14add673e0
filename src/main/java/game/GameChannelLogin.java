package game;

import android.app.Activity;

/**
 * Logs the user in to the mobile-game channel (off in this build); the callback says whether a
 * login was needed.
 */
public class GameChannelLogin {

    private final Activity activity;
    private final Callback callback;

    public interface Callback {
        void onResult(boolean need);
    }

    public GameChannelLogin(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void start() {
        callback.onResult(false);
    }
}
