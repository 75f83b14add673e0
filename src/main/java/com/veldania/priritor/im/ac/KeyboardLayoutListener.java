/*
 * Global-layout listener that infers whether the soft keyboard is open from how much of the root
 * view the visible window frame leaves out. It records the result in the activity's keyboardShown
 * flag. When the keyboard appears, it closes the expression panel, restores the emoji button's
 * background, and scrolls the chat list to its last row.
 */
package com.veldania.priritor.im.ac;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.veldania.priritor.R;

final class KeyboardLayoutListener implements
        ViewTreeObserver.OnGlobalLayoutListener {
    final IMKefuChatActivity activity;
    final View view;

    KeyboardLayoutListener(IMKefuChatActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        Rect r = new Rect();
        this.view.getWindowVisibleDisplayFrame(r);
        int screenHeight = this.view.getRootView().getHeight();
        // Example: a root height of 1920 and a visible frame from 0 to 1100 give a diff of 820, so
        // the keyboard counts as shown.
        int heightDiff = screenHeight - (r.bottom - r.top);
        // the soft keyboard is taken as shown when it covers more than 250px
        if (heightDiff > 250) {
            this.activity.keyboardShown = true;
            // The expression panel and the keyboard don't stay open together; the button
            // background is chosen by whisperMode.
            if (this.activity.expressionView.isShown()) {
                this.activity.expressionView.setVisibility(View.GONE);
                this.activity.emojiButton
                        .setBackgroundResource(!this.activity.whisperMode ? R.drawable.btn_msg_face_selector
                                : R.drawable.btn_im_send_smile_selector);
            }
            // Selecting count minus one keeps the newest message visible above the keyboard.
            this.activity.listView.setSelection(this.activity.listView
                    .getCount() - 1);
        } else {
            this.activity.keyboardShown = false;
        }
    }
}
