package com.veldania.priritor.circle.view;

/**
 * Whether the soft keyboard is up.
 */
public final class KeyboardStatus {

    public static boolean shown;

    private KeyboardStatus() {
    }
}
