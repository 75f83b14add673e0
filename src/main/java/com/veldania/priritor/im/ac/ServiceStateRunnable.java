package com.veldania.priritor.im.ac;

import com.veldania.priritor.im.services.ImService;

final class ServiceStateRunnable implements Runnable {
    final IMKefuChatActivity activity;

    ServiceStateRunnable(IMKefuChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The chat's mTargetId must be set before this runs; unboxing null throws.
        ImService.getInstance().clearUnread(this.activity.mTargetId.longValue(),
                this.activity.targetType);
    }
}
