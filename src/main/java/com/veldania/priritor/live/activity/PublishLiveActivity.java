/*
 * Opens the screen for starting a live and shows the publisher's avatar on it, passed as an image
 * address in the intent.
 */
package com.veldania.priritor.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.priritor.R;
import com.veldania.priritor.bases.BaseActivity;

/**
 * Start of a live: shows the publisher's avatar.
 */
public class PublishLiveActivity extends BaseActivity {

    /**
     * Shared by invoke and onCreate, so the writer and the reader of the extra use one key.
     */
    public static final String EXTRA_AVATAR = "avatar";

    public static void invoke(Context context, String avatar) {
        Intent intent = new Intent(context, PublishLiveActivity.class);
        intent.putExtra(EXTRA_AVATAR, avatar);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_live);
        String avatar = getIntent().getStringExtra(EXTRA_AVATAR);
        // A null or empty address skips the load and leaves the layout's own avatar image in
        // place.
        if (avatar != null && avatar.length() > 0) {
            ImageLoader.getInstance().displayImage(avatar, (ImageView) findViewById(R.id.iv_publish_avatar));
        }
    }
}
