package com.veldania.priritor.utils;

/**
 * Where the app goes: the login check.
 */
public final class AppNavigator {

    private AppNavigator() {
    }

    /** A user is logged in while UserManager holds one. */
    public static boolean isLoggedIn() {
        return UserManager.getInstance().getUser() != null;
    }
}
