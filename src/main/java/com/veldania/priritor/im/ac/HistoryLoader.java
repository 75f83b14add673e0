/*
 * Runnable that queries stored history for the chat's target, starting from the activity's
 * lastSessionOrder and target type, converts it into chat entities, and posts them to the
 * activity's historyHandler.
 */
package com.veldania.priritor.im.ac;

import android.os.Message;

import com.tuita.sdk.im.db.module.MessageHistory;
import com.veldania.priritor.module.ChatMsgEntity;

import java.util.List;

final class HistoryLoader implements Runnable {
    final IMKefuChatActivity activity;

    HistoryLoader(IMKefuChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        List<MessageHistory> messages = this.activity.imService.queryHistory(
                this.activity.mTargetId.longValue(),
                this.activity.lastSessionOrder, this.activity.targetType, 2);
        List<ChatMsgEntity> msgHistory = this.activity.toChatEntities(
                messages, true);
        // Message.obtain(handler) takes a pooled Message and binds it to historyHandler, so the
        // list is delivered on that handler's thread rather than the one running the query.
        Message loadMessage = Message.obtain(this.activity.historyHandler);
        // The handler recognises code 242 and reads obj as the List of ChatMsgEntity.
        loadMessage.what = 242;
        loadMessage.obj = msgHistory;
        this.activity.historyHandler.sendMessage(loadMessage);
    }
}
