package com.priritor.special.activity.BaseAppCompat;

import com.veldania.priritor.bases.BaseActivity;

/**
 * Base of the short-video and scanner screens.
 */
public class BaseAppCompatActivity extends BaseActivity {
}
