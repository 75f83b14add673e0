package com.veldania.priritor.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The page of a series of lives.
 */
public class LiveSeriesDetailActivity extends Activity {

    public static void invoke(Context context, String foreshowId) {
        Intent intent = new Intent(context, LiveSeriesDetailActivity.class);
        intent.putExtra("foreshowId", foreshowId);
        context.startActivity(intent);
    }
}
