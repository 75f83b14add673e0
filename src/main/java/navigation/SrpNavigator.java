package navigation;

import android.content.Context;

/**
 * Opens a subject page (SRP) of the app. That page is not in this build; the call opens nothing.
 */
public final class SrpNavigator {

    private SrpNavigator() {
    }

    public static void openSrp(Context context, String srpId, String keyword, String title, String image,
            String from, String url, int type) {
    }
}
