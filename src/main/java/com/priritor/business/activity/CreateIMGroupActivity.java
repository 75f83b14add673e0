/*
 * Opens a plain page titled with the community alias. invoke stores the alias, admin user name and
 * role as extras, and onCreate reads back only the alias.
 */
package com.priritor.business.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.veldania.priritor.R;

/**
 * Creating an IM group in a community.
 */
public class CreateIMGroupActivity extends Activity {

    public static void invoke(Context context, String orgAlias, String adminUsername, int role) {
        Intent intent = new Intent(context, CreateIMGroupActivity.class);
        intent.putExtra("org_alias", orgAlias);
        intent.putExtra("admin_username", adminUsername);
        intent.putExtra("role", role);
        // Unlike BusinessSnsActivity.invoke, no new-task flag is set, so the context passed in
        // needs to be an Activity.
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_page);
        ((TextView) findViewById(R.id.plain_page_title)).setText(getIntent().getStringExtra("org_alias"));
    }
}
