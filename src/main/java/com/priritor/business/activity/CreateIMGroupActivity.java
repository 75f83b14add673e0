package com.priritor.business.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Creating an IM group in a community.
 */
public class CreateIMGroupActivity extends Activity {

    public static void invoke(Context context, String orgAlias, String adminUsername, int role) {
        Intent intent = new Intent(context, CreateIMGroupActivity.class);
        intent.putExtra("org_alias", orgAlias);
        intent.putExtra("admin_username", adminUsername);
        intent.putExtra("role", role);
        context.startActivity(intent);
    }
}
