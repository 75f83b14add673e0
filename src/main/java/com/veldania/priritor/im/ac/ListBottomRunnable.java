/*
 * Runnable that focuses the chat list and selects position chatAdapter.getCount(), one past the
 * last adapter index. Any exception from setSelection is logged instead of thrown.
 */
package com.veldania.priritor.im.ac;

import android.util.Log;

final class ListBottomRunnable implements Runnable {
    final IMKefuChatActivity activity;

    ListBottomRunnable(IMKefuChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.listView.requestFocusFromTouch();
        try {
            this.activity.listView.setSelection(this.activity.chatAdapter
                    .getCount());
        } catch (Exception e) {
            Log.e(IMKefuChatActivity.class.getSimpleName(), "position exception:"
                    + e.toString());
        }
    }
}
