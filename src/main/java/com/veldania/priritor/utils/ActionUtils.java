package com.veldania.priritor.utils;

import android.app.Activity;

import com.veldania.priritor.module.listmodule.BaseInvoke;

/** Opens what a BaseInvoke names. Type 21 (an interest circle) opens the circle by its srp id. */
public final class ActionUtils {

    private ActionUtils() {
    }

    public static void invoke(Activity activity, BaseInvoke invoke) {
        if (invoke != null && invoke.getType() == 21) {
            AppNavigator.openWebView(activity, invoke.getSrpId(), invoke.getInterestName());
        }
    }
}
