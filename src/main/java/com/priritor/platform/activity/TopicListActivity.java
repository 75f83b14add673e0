package com.priritor.platform.activity;

import android.os.Bundle;

import com.veldania.priritor.R;
import com.veldania.priritor.bases.BaseActivity;

/**
 * A community group's topic wall, opened from the group's channel bar.
 */
public class TopicListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
    }
}
