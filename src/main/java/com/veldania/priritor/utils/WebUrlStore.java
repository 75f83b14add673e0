package com.veldania.priritor.utils;

import android.content.Context;

/**
 * Keeps the address of the last web page a tab opened.
 */
public final class WebUrlStore {

    public static final String KEY = "last_web_url";

    private WebUrlStore() {
    }

    public static void saveUrl(Context context, String url) {
        PreferenceUtil.getInstance().put(KEY, url);
    }
}
