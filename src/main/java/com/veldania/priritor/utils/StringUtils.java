package com.veldania.priritor.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Text checks shared by the screens.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** True for null and for a value whose text is empty. */
    public static boolean isEmpty(Object value) {
        return value == null || value.toString().length() == 0;
    }

    public static boolean isNotEmpty(Object value) {
        return !isEmpty(value);
    }

    /** The text URL-encoded as UTF-8. */
    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
