package com.priritor.business.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Joining a community that asks for payment or whose trial is over.
 */
public class BusinessJoinVIPActivity extends Activity {

    public static void invoke(Context context, String logoUrl, String organization, String orgAlias,
                              String accessAuth, String isPay, String intro, String isBuyVip, int isExpired,
                              int isTrial) {
        Intent intent = new Intent(context, BusinessJoinVIPActivity.class);
        intent.putExtra("org_alias", orgAlias);
        intent.putExtra("organization", organization);
        intent.putExtra("access_auth", accessAuth);
        intent.putExtra("is_pay", isPay);
        context.startActivity(intent);
    }
}
