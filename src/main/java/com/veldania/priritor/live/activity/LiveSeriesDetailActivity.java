/*
 * Opens the page of a series of lives, keyed by its foreshow id, and shows that id as the page's
 * title text.
 */
package com.veldania.priritor.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.veldania.priritor.R;

/**
 * The page of a series of lives.
 */
public class LiveSeriesDetailActivity extends Activity {

    public static void invoke(Context context, String foreshowId) {
        Intent intent = new Intent(context, LiveSeriesDetailActivity.class);
        // The same "foreshowId" key is read back in onCreate, so the two must match.
        intent.putExtra("foreshowId", foreshowId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_page);
        ((TextView) findViewById(R.id.plain_page_title)).setText(getIntent().getStringExtra("foreshowId"));
    }
}
