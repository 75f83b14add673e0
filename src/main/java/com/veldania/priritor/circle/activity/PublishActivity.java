package com.veldania.priritor.circle.activity;

import com.veldania.priritor.bases.BaseActivity;

/**
 * The circle's publish screen. Only its flag is called on: a post was sent, so the web tabs load
 * their page again.
 */
public class PublishActivity extends BaseActivity {

    public static boolean ISSENDSUCCESS = false;
}
