/*
 * Shows a running live's title on a plain page; invoke packs the extras and onCreate reads the
 * title back.
 */
package com.veldania.priritor.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.veldania.priritor.R;

/**
 * The live room page of a running live.
 */
public class LiveActivity extends Activity {

    public static void invoke(Context context, int type, boolean isHost, String anchorId, String anchorName,
                              String anchorImage, String roomId, int watchCount, String shortUrl, String title,
                              String liveId, int from) {
        // Only anchorId, roomId, liveId and title go into the intent, each under its own name as
        // the key.
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra("anchorId", anchorId);
        intent.putExtra("roomId", roomId);
        intent.putExtra("liveId", liveId);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title extra may be absent, and setText then shows empty text.
        setContentView(R.layout.activity_plain_page);
        ((TextView) findViewById(R.id.plain_page_title)).setText(getIntent().getStringExtra("title"));
    }
}
