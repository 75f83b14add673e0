/*
 * Opens the shared web layout and shows the srp_id string from the launching Intent as the title.
 */
package com.priritor.platform.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.veldania.priritor.R;
import com.veldania.priritor.bases.BaseActivity;

/**
 * Sending a topic to an interest (interest_id, srp_id).
 */
public class BusinessTopicSendActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set after setContentView, because web_title exists only once the layout is
        // inflated.
        setContentView(R.layout.activity_web);
        ((TextView) findViewById(R.id.web_title)).setText(getIntent().getStringExtra("srp_id"));
    }
}
