package com.veldania.priritor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;

/**
 * Opens the app's pages.
 */
public final class AppNavigator {

    private AppNavigator() {
    }

    /** Opens url in a web page; extra's entries go along as extras. */
    public static void openWebPage(Context context, String url, String type, Map<String, String> extra) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.putExtra("source_url", url);
        intent.putExtra("type", type);
        if (extra != null) {
            for (Map.Entry<String, String> e : extra.entrySet()) {
                intent.putExtra(e.getKey(), e.getValue());
            }
        }
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
