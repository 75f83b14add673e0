package com.priritor.special.activity.BaseAppCompat;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.ydypt.utils.ThemeUtils;

import config.AppConfig;

/**
 * Base of the short-video and scanner screens: drawn under the status bar when the app is
 * immersive, with the theme on their title bar.
 */
public class BaseAppCompatActivity extends BaseActivity {

    protected Context mContext;

    /** The title bar, when the screen has one that grows under an immersive status bar. */
    protected View topView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    /** Lets the screen draw under the status bar when the app is immersive. */
    protected void setWindowImmersiveState() {
        if (AppConfig.isImmersiveStatusBar()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void initTitleBar(int id) {
        titleBar = findViewById(id);
        ThemeUtils.setTitleBarStyle(titleBar);
    }

    public void initTitleText(int id) {
        ThemeUtils.setTitleTextStyle((TextView) findViewById(id));
    }
}
