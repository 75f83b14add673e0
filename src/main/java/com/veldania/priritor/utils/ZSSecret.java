package com.veldania.priritor.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Packs a text to go in a link. How the server wants it sealed is not known: here it is sent as
 * URL-safe Base64 of its UTF-8 bytes.
 */
public final class ZSSecret {

    private ZSSecret() {
    }

    public static String encrypt(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
