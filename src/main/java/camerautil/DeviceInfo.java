package camerautil;

import android.os.Build;

/** The device's make, model and system version, for the camera log. */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static String getInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }
}
