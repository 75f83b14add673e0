/*
 * Reads two colours from resources through the application instance and applies them to views: the
 * theme colour as a title bar's background, and a separate title-text colour as a TextView's text
 * colour. A null view is simply skipped.
 */
package com.veldania.priritor.ydypt.utils;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.veldania.priritor.MainApplication;
import com.veldania.priritor.R;

/**
 * The app's theme colour on title bars and their text.
 */
public final class ThemeUtils {

    private ThemeUtils() {
    }

    public static int getThemeColor() {
        return ContextCompat.getColor(MainApplication.getInstance(), R.color.theme_color);
    }

    public static void setTitleBarStyle(View titleBar) {
        if (titleBar != null) {
            titleBar.setBackgroundColor(getThemeColor());
        }
    }

    public static void setTitleTextStyle(TextView title) {
        if (title != null) {
            title.setTextColor(ContextCompat.getColor(MainApplication.getInstance(), R.color.title_text));
        }
    }
}
