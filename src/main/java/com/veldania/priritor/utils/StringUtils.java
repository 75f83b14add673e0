package com.veldania.priritor.utils;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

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

    /** The colours of a comma-separated list such as "#FFFFFF,#000000". */
    public static List<Integer> parseColorList(String colors) {
        List<Integer> list = new ArrayList<Integer>();
        for (String c : colors.split(",")) {
            list.add(Color.parseColor(c.trim()));
        }
        return list;
    }
}
