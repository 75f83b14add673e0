package com.priritor.platform.activity;

/**
 * The platform apps' login screen that LoginNavigator opens: the app's login screen.
 */
public class LoginActivity extends com.veldania.priritor.activity.LoginActivity {
}
