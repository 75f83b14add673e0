package com.veldania.priritor.live;

import android.content.Context;

import com.veldania.priritor.utils.UserManager;

/**
 * Signs the logged-in user in to the live rooms.
 */
public final class LiveAccount {

    private LiveAccount() {
    }

    public static void onLoginSuccess(Context context) {
        LiveHelper.init(context);
        UserManager users = UserManager.getInstance();
        LiveHelper.login(users.getUserId(), users.getUserName(), users.getImage());
    }
}
