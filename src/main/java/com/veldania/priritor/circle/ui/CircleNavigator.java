package com.veldania.priritor.circle.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Opening communities and telling the user short messages.
 */
public final class CircleNavigator {

    private CircleNavigator() {
    }

    /**
     * Opens a community's page. The page is named by class name, so this compiles before the
     * community screen is in the build.
     */
    public static void openCircle(Context context, String orgAlias, String category) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.priritor.business.activity.BusinessCommunityActivity");
        intent.putExtra("org_alias", orgAlias);
        intent.putExtra("category", category);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
