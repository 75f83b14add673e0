/*
 * Opens a screen holding only the live list fragment, which is placed straight into the window's
 * content view.
 */
package com.veldania.priritor.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.priritor.special.fragment.SuperChainLiveListFragment;
import com.veldania.priritor.bases.BaseActivity;

/**
 * A community's lives (its alias in "org_alias"): the live list on a screen of its own.
 */
public class LiveNewListActivity extends BaseActivity {

    public static void invoke(Context context, String orgAlias) {
        Intent intent = new Intent(context, LiveNewListActivity.class);
        intent.putExtra("org_alias", orgAlias);
        // Android requires a new task when an activity is started from a non-activity context such
        // as the application.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, SuperChainLiveListFragment.newInstance()).commit();
        }
    }
}
