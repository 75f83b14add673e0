package com.veldania.priritor.im.ac;

import com.veldania.priritor.im.services.ImService;

final class ServiceStateRunnable implements Runnable {
    final IMKefuChatActivity activity;

    ServiceStateRunnable(IMKefuChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // mTargetId is a static Long and must be set before this runs; unboxing null throws.
        ImService.getInstance().clearUnread(IMKefuChatActivity.mTargetId.longValue(),
                this.activity.targetType);
    }
}
