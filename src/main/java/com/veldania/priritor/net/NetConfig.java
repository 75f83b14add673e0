package com.veldania.priritor.net;

import android.os.Build;

/**
 * The device values that requests send along.
 */
public final class NetConfig {

    public static final String systemVersion = Build.VERSION.RELEASE;

    private NetConfig() {
    }
}
