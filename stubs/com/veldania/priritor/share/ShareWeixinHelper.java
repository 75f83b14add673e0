// Stand-in for sharing through the WeChat share SDK (not served): it shares nothing.
package com.veldania.priritor.share;

import android.app.Activity;

import hg.ShareContent;

public class ShareWeixinHelper {

    private static final ShareWeixinHelper instance = new ShareWeixinHelper();

    public static ShareWeixinHelper getInstance() {
        return instance;
    }

    public void share(Activity activity, ShareContent content) {
    }
}
