package com.priritor.special.activity.BaseAppCompat;

import android.view.View;
import android.view.WindowManager;

import com.veldania.priritor.bases.BaseActivity;

import config.AppConfig;

/**
 * Base of the short-video and scanner screens.
 */
public class BaseAppCompatActivity extends BaseActivity {

    /** The title bar, when the screen has one that grows under an immersive status bar. */
    protected View topView;

    /** Lets the screen draw under the status bar when the app is immersive. */
    protected void setWindowImmersiveState() {
        if (AppConfig.isImmersiveStatusBar()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
