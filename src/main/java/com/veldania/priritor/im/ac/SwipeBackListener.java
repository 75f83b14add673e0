/*
 * Swipe-back handler that hides the keyboard and then runs the activity's normal back handling.
 */
package com.veldania.priritor.im.ac;

import com.veldania.priritor.im.view.RightSwipeView;

final class SwipeBackListener implements RightSwipeView.OnSwipeBackListener {
    final IMKefuChatActivity activity;

    SwipeBackListener(IMKefuChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSwipeBack() {
        this.activity.hideKeyboard();
        this.activity.onBackPressed();
    }
}
