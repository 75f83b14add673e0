package com.priritor.business.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.veldania.priritor.R;

/**
 * Joining a community that asks for payment or whose trial is over.
 * Stand-in for the billing service that takes the payment: shows the community as not paid.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_page);
        ((TextView) findViewById(R.id.plain_page_title)).setText(getString(R.string.billing_not_paid, getIntent().getStringExtra("organization")));
    }
}
