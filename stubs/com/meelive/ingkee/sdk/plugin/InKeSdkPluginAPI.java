// Stands in for the Inke live SDK (not served): it signs no one in.
package com.meelive.ingkee.sdk.plugin;

import com.meelive.ingkee.sdk.plugin.entity.UserInfo;

public final class InKeSdkPluginAPI {

    private InKeSdkPluginAPI() {
    }

    public static void login(UserInfo info) {
    }

    public static void logout() {
    }
}
