package com.veldania.priritor.utils;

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
}
