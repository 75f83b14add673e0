package com.priritor.platform.activity;

import com.veldania.priritor.bases.BaseActivity;

/**
 * The login screen that LoginNavigator opens.
 */
public class LoginActivity extends BaseActivity {
}
