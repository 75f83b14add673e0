/*
 * Hands the live pages' network check straight to RequestManager, so the two give the same answer.
 */
package com.veldania.priritor.live.utils;

import android.content.Context;

import http.RequestManager;

/**
 * Network checks of the live pages.
 */
public final class LiveNetworkCheck {

    private LiveNetworkCheck() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return RequestManager.isNetworkAvailable(context);
    }
}
