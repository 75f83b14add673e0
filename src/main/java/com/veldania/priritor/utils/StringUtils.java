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

    /** "13812345678" becomes "138****5678"; anything shorter than 11 is kept. */
    public static String maskMobile(String mobile) {
        if (mobile == null || mobile.length() < 11) {
            return mobile == null ? "" : mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /** "#112233,#445566" gives the two colours as ARGB ints. */
    public static java.util.ArrayList<Integer> parseColors(String colors) {
        java.util.ArrayList<Integer> list = new java.util.ArrayList<>();
        for (String c : colors.split(",")) {
            list.add(android.graphics.Color.parseColor(c.trim()));
        }
        return list;
    }

    /** Adds the user's token to a page's parameters, unless the page's url has one. */
    public static void appendExtraParams(String url, com.veldania.priritor.module.User user, StringBuilder params) {
        if (user != null && !url.contains("token=")) {
            params.append("&token=").append(user.token());
        }
    }

    /** An image address with its scheme: "//host/a.png" becomes "http://host/a.png". */
    public static String formatImageUrl(String url) {
        return url != null && url.startsWith("//") ? "http:" + url : url;
    }

    /** The text trimmed; blank for null. */
    public static String normalize(String value) {
        return value == null ? "" : value.trim();
    }

    /** A nickname as shown: blank for none. */
    public static String formatNickname(String name) {
        return name == null ? "" : name;
    }

    /** A time in milliseconds (or seconds) since 1970 as a date and time; the text itself otherwise. */
    public static String formatDate(String time) {
        try {
            long t = Long.parseLong(time);
            if (t < 100000000000L) {
                t *= 1000;
            }
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.getDefault()).format(new java.util.Date(t));
        } catch (Exception e) {
            return time == null ? "" : time;
        }
    }
}
