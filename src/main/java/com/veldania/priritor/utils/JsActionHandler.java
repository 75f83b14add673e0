package com.veldania.priritor.utils;

import android.app.Activity;

import com.veldania.priritor.module.JSClick;
import com.veldania.priritor.module.SearchResultItem;

/**
 * Carries out a page's click that the screen does not handle itself: the page it names is opened.
 * Also keeps the group whose live chat the user opened last: the live room enters it when no room
 * is named.
 */
public final class JsActionHandler {

    private static long currentGroupId;

    private JsActionHandler() {
    }

    /** 1 when the click's page was opened, 0 when the click names none. */
    public static int handle(Activity activity, JSClick click, SearchResultItem item) {
        if (StringUtils.isEmpty(click.url())) {
            return 0;
        }
        AppNavigator.openUrl(activity, click.url(), item);
        return 1;
    }

    public static long getCurrentGroupId() {
        return currentGroupId;
    }

    public static void setCurrentGroupId(long groupId) {
        currentGroupId = groupId;
    }
}
