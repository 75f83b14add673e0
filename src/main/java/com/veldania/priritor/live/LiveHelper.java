package com.veldania.priritor.live;

import android.content.Context;

import com.veldania.priritor.live.activity.LiveSkipActivity;

/**
 * Opens live pages.
 */
public class LiveHelper {

    private static final LiveHelper instance = new LiveHelper();

    public static LiveHelper getInstance() {
        return instance;
    }

    public void openForeshow(Context context, String foreshowId, String liveThumb, String from, boolean charged) {
        LiveSkipActivity.invoke(context, foreshowId, liveThumb);
    }
}
