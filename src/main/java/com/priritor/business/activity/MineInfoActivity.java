package com.priritor.business.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.veldania.priritor.R;

/**
 * The user's member profile in a community, filled in to join it.
 * Stand-in for the billing service that takes the payment: shows the community as not paid and
 * answers its caller RESULT_CANCELED.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_page);
        ((TextView) findViewById(R.id.plain_page_title)).setText(getString(R.string.billing_not_paid, getIntent().getStringExtra("organization")));
        setResult(RESULT_CANCELED);
    }
}
