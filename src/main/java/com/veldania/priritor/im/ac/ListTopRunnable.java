/*
 * Runnable that focuses the chat list and jumps to its first row.
 */
package com.veldania.priritor.im.ac;

final class ListTopRunnable implements Runnable {
    final IMKefuChatActivity activity;

    ListTopRunnable(IMKefuChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.listView.requestFocusFromTouch();
        this.activity.listView.setSelection(0);
    }
}
