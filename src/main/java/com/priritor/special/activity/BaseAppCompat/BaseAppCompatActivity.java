package com.priritor.special.activity.BaseAppCompat;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.ydypt.utils.ThemeUtils;

/**
 * Base of the short-video and scanner screens: drawn under a see-through status bar, with the
 * theme on their title bar.
 */
public class BaseAppCompatActivity extends BaseActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    /** Lets the screen draw under a see-through status bar. */
    public void setWindowImmersiveState() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setStateBarColor(Color.TRANSPARENT);
    }

    public void initTitleBar(int id) {
        titleBar = findViewById(id);
        ThemeUtils.setTitleBarStyle(titleBar);
    }

    public void initTitleText(int id) {
        ThemeUtils.setTitleTextStyle((TextView) findViewById(id));
    }
}
