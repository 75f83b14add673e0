package com.veldania.priritor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.veldania.priritor.module.SearchResultItem;

import login.LoginChecker;

/**
 * Where the screens go: login state, links, and the album picker.
 */
public final class AppNavigator {

    private AppNavigator() {
    }

    public static boolean isLoggedIn() {
        return LoginChecker.isLoggedIn();
    }

    /** Opens a link in the browser. */
    public static void openUrl(Context context, String url, SearchResultItem item) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the system album; the pick comes back as resultCode 512 with "imgseldata". */
    public static void openImagePicker(Activity activity, int picked) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra("piclen", picked);
        activity.startActivityForResult(intent, 512);
    }

    /**
     * Opens a community's search page for a keyword. That page is not in this build; the call
     * opens nothing.
     */
    public static void startSrpSearch(Context context, String keyword, String srpId, String from) {
    }

    /** Opens a post. The post page is not in this build; the call opens nothing. */
    public static void startPostDetail(Activity activity, SearchResultItem item, int requestCode) {
    }
}
