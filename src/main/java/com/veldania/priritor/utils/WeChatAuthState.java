package com.veldania.priritor.utils;

/**
 * Which screen asked for the WeChat authorization that is under way.
 */
public final class WeChatAuthState {

    private static int state;

    private WeChatAuthState() {
    }

    public static void setState(int value) {
        state = value;
    }
}
