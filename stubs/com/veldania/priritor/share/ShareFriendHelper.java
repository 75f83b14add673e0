// Stand-in for sharing to the WeChat friends circle through its SDK (not served): it shares nothing.
package com.veldania.priritor.share;

import android.app.Activity;

import hg.ShareContent;

public final class ShareFriendHelper {

    private ShareFriendHelper() {
    }

    public static void init() {
    }

    public static void share(Activity activity, ShareContent content) {
    }
}
