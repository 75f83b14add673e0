package com.veldania.priritor.utils;

/**
 * Keeps the group whose live chat the user opened last: the live room enters it when no room is named.
 */
public final class JsActionHandler {

    private static long currentGroupId;

    private JsActionHandler() {
    }

    public static long getCurrentGroupId() {
        return currentGroupId;
    }

    public static void setCurrentGroupId(long groupId) {
        currentGroupId = groupId;
    }
}
