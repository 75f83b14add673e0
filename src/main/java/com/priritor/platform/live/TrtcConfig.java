package com.priritor.platform.live;

/**
 * The live room service's application id.
 */
public final class TrtcConfig {

    private static final int SDK_APP_ID = 0;

    private TrtcConfig() {
    }

    public static int getSdkAppId() {
        return SDK_APP_ID;
    }
}
