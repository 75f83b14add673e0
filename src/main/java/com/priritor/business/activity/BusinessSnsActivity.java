/*
 * Shows one title chosen by list type. invoke passes the type as an extra, and onCreate uses it as
 * an index into business_sns_types. A missing extra reads as 0, and a type past the array's end
 * throws ArrayIndexOutOfBoundsException.
 */
package com.priritor.business.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.veldania.priritor.R;

/**
 * The list of communities: 0 all, 1 the user's own.
 */
public class BusinessSnsActivity extends Activity {

    public static void invoke(Context context, int type) {
        Intent intent = new Intent(context, BusinessSnsActivity.class);
        intent.putExtra("type", type);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_page);
        ((TextView) findViewById(R.id.plain_page_title)).setText(getResources().getStringArray(R.array.business_sns_types)[getIntent().getIntExtra("type", 0)]);
    }
}
