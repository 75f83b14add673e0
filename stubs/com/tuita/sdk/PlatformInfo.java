// Replacement for the IM/push SDK's platform description (the maker's own SDK, not served):
// the app's names as the SDK reports them.
package com.tuita.sdk;

import android.content.Context;

public final class PlatformInfo {

    /** The community the user is in now; blank outside one. */
    public static String currentOrgAlias = "";

    private PlatformInfo() {
    }

    public static String getAppName(Context context) {
        return context.getPackageName();
    }
}
