package com.veldania.priritor.utils;

import android.app.Activity;
import android.content.Intent;

import com.priritor.platform.newsouyue.activity.UserSubscribeActivity;
import com.veldania.priritor.module.listmodule.BaseInvoke;
import com.veldania.priritor.platform.ac.SrpWebViewActivity;

/**
 * Opens what a tapped item names: the search-result page of its keyword and srp id.
 */
public final class ActionUtils {

    private ActionUtils() {
    }

    /**
     * Opens the search-result page; args are the keyword, the srp id and the image. Type 8 opens
     * the user's subscriptions instead.
     */
    public static void openByType(int type, Activity activity, String... args) {
        if (type == 8) {
            UserSubscribeActivity.invoke(activity);
            return;
        }
        Intent intent = new Intent(activity, SrpWebViewActivity.class);
        intent.putExtra("type", type);
        if (args.length > 0) {
            intent.putExtra("web_center_title", args[0]);
            intent.putExtra("keyword", args[0]);
        }
        if (args.length > 1) {
            intent.putExtra("srpId", args[1]);
        }
        activity.startActivity(intent);
    }

    public static void openInvoke(Activity activity, BaseInvoke invoke) {
        openByType(invoke.getType(), activity, invoke.getKeyword(), invoke.getSrpId());
    }
}
