/*
 * Shows a circle's name as the title of the web layout; invoke starts it with the circle's id,
 * name, srp id and news flag as extras.
 */
package com.veldania.priritor.circle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.veldania.priritor.R;
import com.veldania.priritor.bases.BaseActivity;

/**
 * A circle's home page: its id, name and whether it is a news circle.
 */
public class CircleHomeActivity extends BaseActivity {

    public static void invoke(Context context, long interestId, String name, String srpId, boolean news) {
        Intent intent = new Intent(context, CircleHomeActivity.class);
        // The id is stored as a long, so it must be read back with getLongExtra.
        intent.putExtra("interest_id", interestId);
        intent.putExtra("interest_name", name);
        intent.putExtra("srp_id", srpId);
        intent.putExtra("is_news", news);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Of the four extras, onCreate reads only interest_name.
        setContentView(R.layout.activity_web);
        ((TextView) findViewById(R.id.web_title)).setText(getIntent().getStringExtra("interest_name"));
    }
}
