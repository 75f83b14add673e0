// Stand-in for sharing through the Weibo share SDK (not served): it shares nothing.
package com.veldania.priritor.share;

import android.app.Activity;

import hg.ShareContent;

public class ShareWeiboHelper {

    private static final ShareWeiboHelper instance = new ShareWeiboHelper();

    public static ShareWeiboHelper getInstance() {
        return instance;
    }

    public void share(ShareContent content, boolean toStory) {
    }
}
