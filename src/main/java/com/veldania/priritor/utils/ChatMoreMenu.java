package com.veldania.priritor.utils;

import android.app.Activity;

/** The chat's "more" menu; the chat opens its details screens itself, so the menu adds nothing. */
public class ChatMoreMenu {

    public ChatMoreMenu(Activity activity) {
    }

    public void show() {
    }
}
