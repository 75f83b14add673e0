/*
 * Hashes the text's UTF-8 bytes. BigInteger with signum 1 reads the digest as positive, and %032x
 * pads leading zeros, so the result always has 32 digits.
 */
package com.veldania.priritor.service.download;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * The MD5 of a text, as 32 hex digits.
 */
public final class Md5Util {

    private Md5Util() {
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
