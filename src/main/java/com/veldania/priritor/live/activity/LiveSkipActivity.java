package com.veldania.priritor.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The page of a live that is about to start.
 */
public class LiveSkipActivity extends Activity {

    public static void invoke(Context context, String foreshowId, String liveThumb) {
        Intent intent = new Intent(context, LiveSkipActivity.class);
        intent.putExtra("foreshowId", foreshowId);
        intent.putExtra("liveThumb", liveThumb);
        context.startActivity(intent);
    }
}
