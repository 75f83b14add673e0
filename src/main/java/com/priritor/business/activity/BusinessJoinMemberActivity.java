/*
 * Opens a plain page titled with the billing_not_paid string, formatted with the community name.
 * The starter packs the alias, pay type and name into the intent, and onCreate reads back only the
 * name.
 */
package com.priritor.business.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.veldania.priritor.R;

/**
 * Buying a community's membership.
 * Stand-in for the billing service that sells it: shows the community as not paid.
 */
public class BusinessJoinMemberActivity extends Activity {

    /**
     * Takes an Activity and adds no new-task flag, so it must be called from a running screen.
     */
    public static void startBusinessJoinMemberActivity(Activity activity, String orgAlias, String payType,
                                                       String organization) {
        Intent intent = new Intent(activity, BusinessJoinMemberActivity.class);
        intent.putExtra("org_alias", orgAlias);
        intent.putExtra("pay_type", payType);
        intent.putExtra("organization", organization);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_page);
        ((TextView) findViewById(R.id.plain_page_title)).setText(getString(R.string.billing_not_paid, getIntent().getStringExtra("organization")));
    }
}
