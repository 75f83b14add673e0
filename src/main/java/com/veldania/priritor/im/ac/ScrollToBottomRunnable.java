/*
 * Runnable that selects the list's own count, one past its last index, to show the bottom.
 */
package com.veldania.priritor.im.ac;

final class ScrollToBottomRunnable implements Runnable {
    final IMKefuChatActivity activity;

    ScrollToBottomRunnable(IMKefuChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.listView.setSelection(this.activity.listView.getCount());
    }
}
