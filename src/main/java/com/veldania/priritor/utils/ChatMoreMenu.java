package com.veldania.priritor.utils;

import android.app.Activity;
import android.widget.EditText;

/**
 * The "more" menu of a screen's text box; the search screens only bind their box to it.
 */
public class ChatMoreMenu {

    private final Activity activity;
    private EditText editText;

    public ChatMoreMenu(Activity activity) {
        this.activity = activity;
    }

    public void bind(EditText editText) {
        this.editText = editText;
    }

    /** Refreshes the menu for the user now logged in. */
    public void update() {
        if (editText != null) {
            editText.setHint(UserManager.getInstance().getUserName());
        }
    }

    /** The chat opens its details screens itself; the menu adds nothing to them. */
    public void show() {
    }

    /** Hides the menu's panel (ll_chat_more_menu) where the screen has one. */
    public void hide() {
        android.view.View panel = activity.findViewById(com.veldania.priritor.R.id.ll_chat_more_menu);
        if (panel != null) {
            panel.setVisibility(android.view.View.GONE);
        }
    }
}
