package com.priritor.business.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * The user's member profile in a community, filled in to join it.
 */
public class MineInfoActivity extends Activity {

    public static void startMineInfoActivityForResult(Activity activity, String orgAlias, String organization,
                                                      String payType, int requestCode, int expiredFlag,
                                                      String accessAuth, String isBuyVip, String from) {
        Intent intent = new Intent(activity, MineInfoActivity.class);
        intent.putExtra("org_alias", orgAlias);
        intent.putExtra("organization", organization);
        intent.putExtra("pay_type", payType);
        intent.putExtra("expired_flag", expiredFlag);
        intent.putExtra("access_auth", accessAuth);
        intent.putExtra("is_buy_vip", isBuyVip);
        activity.startActivityForResult(intent, requestCode);
    }
}
