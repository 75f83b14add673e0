package com.veldania.priritor.im.ac;

import com.veldania.priritor.bases.BaseActivity;

/**
 * Base of the chat screens.
 */
public class IMBaseActivity extends BaseActivity {
}
