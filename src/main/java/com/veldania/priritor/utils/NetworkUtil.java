/*
 * Reports the device's connection state from the active network that ConnectivityManager gives.
 * Every query goes through activeNetwork, which yields null when the service or an active network
 * is missing. The availability and blocked checks read the application's own context, while the
 * type checks use the context passed in.
 */
package com.veldania.priritor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.veldania.priritor.MainApplication;

/**
 * The device's network state.
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager is passed on as null, so every caller treats it as no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork(MainApplication.getInstance());
        return info != null && info.isConnected();
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static boolean isWifi(Context context) {
        return "wifi".equals(getNetworkType(context));
    }

    /** True when the network is there but blocked for the app. */
    public static boolean isBlocked() {
        NetworkInfo info = activeNetwork(MainApplication.getInstance());
        return info != null && info.getDetailedState() == NetworkInfo.DetailedState.BLOCKED;
    }
}
