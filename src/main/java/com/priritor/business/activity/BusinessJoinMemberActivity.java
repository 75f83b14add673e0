package com.priritor.business.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * Buying a community's membership.
 */
public class BusinessJoinMemberActivity extends Activity {

    public static void startBusinessJoinMemberActivity(Activity activity, String orgAlias, String payType,
                                                       String organization) {
        Intent intent = new Intent(activity, BusinessJoinMemberActivity.class);
        intent.putExtra("org_alias", orgAlias);
        intent.putExtra("pay_type", payType);
        intent.putExtra("organization", organization);
        activity.startActivity(intent);
    }
}
