package com.veldania.priritor.circle.ui;

import android.app.Activity;

import com.priritor.business.activity.BusinessCommunityActivity;

/**
 * Opens communities ("circles").
 */
public final class CircleNavigator {

    private CircleNavigator() {
    }

    /** Opens the community page of an org alias. */
    public static void openCircle(Activity activity, String orgAlias, String category) {
        BusinessCommunityActivity.invoke(activity, "", "", "", orgAlias, category);
    }
}
