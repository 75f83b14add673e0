package com.priritor.special.views.widget;

import android.content.Context;

import com.veldania.priritor.utils.NetworkUtil;

/**
 * The network kind as a number: 0 none, 1 wifi, 2 mobile.
 */
public final class NetworkState {

    private NetworkState() {
    }

    public static int getNetworkType(Context context) {
        String type = NetworkUtil.getNetworkType(context);
        return "none".equals(type) ? 0 : "wifi".equals(type) ? 1 : 2;
    }
}
