package com.veldania.priritor.utils;

import android.app.Activity;
import android.view.View;

import com.veldania.priritor.R;

/**
 * The "more" panel under a message input (layout id ll_chat_more_menu).
 */
public class ChatMoreMenu {

    private final View panel;

    public ChatMoreMenu(Activity activity) {
        panel = activity.findViewById(R.id.ll_chat_more_menu);
    }

    public void hide() {
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
    }
}
