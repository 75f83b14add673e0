/*
 * Shows the cover image of a live that is about to start on a plain page; LiveHelper.openForeshow
 * starts it with the foreshow id and thumbnail address.
 */
package com.veldania.priritor.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.priritor.R;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_page);
        // The thumbnail extra is loaded by the shared image loader, with its default display
        // options, into the page's image view.
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("liveThumb"), (ImageView) findViewById(R.id.plain_page_image));
    }
}
