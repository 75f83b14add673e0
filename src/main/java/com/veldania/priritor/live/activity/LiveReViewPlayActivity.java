package com.veldania.priritor.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.veldania.priritor.live.model.LiveReviewInfo;

/**
 * The replay page of a finished live.
 */
public class LiveReViewPlayActivity extends Activity {

    public static void invoke(Context context, LiveReviewInfo info) {
        Intent intent = new Intent(context, LiveReViewPlayActivity.class);
        intent.putExtra("review", info);
        context.startActivity(intent);
    }
}
