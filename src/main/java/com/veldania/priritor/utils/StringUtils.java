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
