/*
 * Shows the splash layout, then after 1.5 seconds a posted Runnable stores a preference flag,
 * opens MainActivity and closes the splash.
 */
package com.veldania.priritor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.veldania.priritor.R;

/**
 * The launcher: shows the splash, then opens the main screen.
 */
public class SplashActivity extends AppCompatActivity {

    public static final long SPLASH_DELAY_MS = 1500;

    /**
     * Shared image options that cache in memory and on disk and decode as RGB_565, which takes 2
     * bytes per pixel instead of 4.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    private final Handler handler = new Handler();
    private final Runnable openMain = new Runnable() {
        @Override
        public void run() {
            com.veldania.priritor.utils.PreferenceUtil.getInstance().put("PERMISSION_DIALOG_FLAG", true);
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        handler.postDelayed(openMain, SPLASH_DELAY_MS);
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending Runnable, so leaving the splash before the delay ends does not open
        // the main screen.
        handler.removeCallbacks(openMain);
        super.onDestroy();
    }
}
