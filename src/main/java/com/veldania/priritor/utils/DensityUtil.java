package com.veldania.priritor.utils;

import android.content.Context;
import android.os.Build;

/**
 * Screen units and the device description sent to the server.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getModelType() {
        return Build.MODEL;
    }

    /** The device's IMEI; blank where the device withholds it. */
    public static String getImei(Context context) {
        try {
            String imei = ((android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Maker, model and Android version. */
    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + "," + Build.MODEL + "," + Build.VERSION.RELEASE;
    }
}
