/*
 * Background runnable run when a chat opens, which decides whether to preload unread messages and
 * then clears unread counts. Codes 2 and 4 are posted to the activity's mainHandler; code 2 means
 * pendingLocationMsgs holds the preloaded entities. mTargetId must be non-null, and serviceRecent
 * must be set when targetType is 6.
 */
package com.veldania.priritor.im.ac;

import android.os.Message;

import com.veldania.priritor.im.services.ImService;
import com.veldania.priritor.module.ChatMsgEntity;

final class UnreadLoadRunnable implements Runnable {
    final IMKefuChatActivity activity;

    UnreadLoadRunnable(IMKefuChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The preload is skipped for 10 or fewer unread messages, for target types 4 and 6, or
        // when opened from search.
        if (this.activity.bubbleCount <= 10 || this.activity.targetType == 4
                || this.activity.targetType == 6 || this.activity.fromSearch) {
            Message message = new Message();
            message.what = 4;
            this.activity.mainHandler.sendMessage(message);
        } else {
            // Example: a bubbleCount of 15 with target type 1, not from search, loads the latest
            // 15 messages and flags the first so that the unread divider is drawn above it.
            this.activity.pendingLocationMsgs = this.activity
                    .toChatEntities(ImService.getInstance().getLatestMessages(
                            this.activity.mTargetId.longValue(),
                            this.activity.bubbleCount), false);
            if (this.activity.pendingLocationMsgs.size() > 0) {
                ((ChatMsgEntity) this.activity.pendingLocationMsgs.get(0)).setShowUnreadLine(true);
            }
            Message message = new Message();
            message.what = 2;
            this.activity.mainHandler.sendMessage(message);
        }
        // Unread is cleared in both branches, after the handler message has been posted.
        ImService.getInstance().clearUnread(this.activity.mTargetId.longValue(),
                this.activity.targetType);
        // Type 6 also clears the per-service unread count, keyed by service id and category id.
        if (this.activity.targetType == 6) {
            ImService.getInstance().clearServiceUnread(this.activity.serviceRecent.getService_id(),
                    this.activity.serviceRecent.getCate_id().longValue());
        }
    }
}
