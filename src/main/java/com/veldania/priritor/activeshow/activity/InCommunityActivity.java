/*
 * Opens a plain page whose title is a community's keyword; invoke starts it with the srp id and
 * keyword as extras.
 */
package com.veldania.priritor.activeshow.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.veldania.priritor.R;

/**
 * The page of a community's circle, opened by its srp id and keyword.
 */
public class InCommunityActivity extends Activity {

    /**
     * One shared options object that caches images in memory and on disk, for any caller
     * displaying images.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    public static void invoke(Context context, String srpId, String keyword, String a, String b, String c,
                              String d, long e) {
        Intent intent = new Intent(context, InCommunityActivity.class);
        // Extras are read back by the keys "srpId" and "keyword"; only keyword is read in
        // onCreate.
        intent.putExtra("srpId", srpId);
        intent.putExtra("keyword", keyword);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_page);
        ((TextView) findViewById(R.id.plain_page_title)).setText(getIntent().getStringExtra("keyword"));
    }
}
