/*
 * Stores the user id of a Weibo access token in the app's settings under "weibo_uid"; a null token
 * leaves the settings unchanged.
 */
package com.veldania.priritor.utils;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo token's user id.
 */
public final class WeiboTokenStore {

    private WeiboTokenStore() {
    }

    public static void save(Context context, Oauth2AccessToken token) {
        if (token != null) {
            PreferenceUtil.getInstance().put("weibo_uid", token.getUid());
        }
    }
}
