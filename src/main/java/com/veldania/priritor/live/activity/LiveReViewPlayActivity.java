/*
 * Shows a finished live's title on a plain page, taking the whole LiveReviewInfo through the
 * intent as a serialized extra.
 */
package com.veldania.priritor.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.veldania.priritor.live.model.LiveReviewInfo;
import com.veldania.priritor.R;

/**
 * The replay page of a finished live.
 */
public class LiveReViewPlayActivity extends Activity {

    public static void invoke(Context context, LiveReviewInfo info) {
        Intent intent = new Intent(context, LiveReViewPlayActivity.class);
        // The info travels by serialization, so its transient anchorInfo arrives as null.
        intent.putExtra("review", info);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_page);
        ((TextView) findViewById(R.id.plain_page_title)).setText(((LiveReviewInfo) getIntent().getSerializableExtra("review")).getTitle());
    }
}
