// Stand-in for sharing through the QQ zone share SDK (not served): it shares nothing.
package com.veldania.priritor.share;

import android.app.Activity;

import hg.ShareContent;

public class ShareQzoneHelper {

    private static final ShareQzoneHelper instance = new ShareQzoneHelper();

    public static ShareQzoneHelper getInstance() {
        return instance;
    }

    public void share(Activity activity, ShareContent content) {
    }
}
