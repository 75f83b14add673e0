package com.veldania.priritor.utils;

import android.app.Activity;

/**
 * The chat screens' "more" menu; update() refreshes it for the current user.
 */
public class ChatMoreMenu {

    private final Activity activity;
    private String userId;

    public ChatMoreMenu(Activity activity) {
        this.activity = activity;
    }

    public void update() {
        userId = UserManager.getInstance().getUserId();
    }
}
