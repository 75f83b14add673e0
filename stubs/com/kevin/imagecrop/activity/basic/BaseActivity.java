// Stands in for the crop library's activity base (not served): builds the screen in three steps.
package com.kevin.imagecrop.activity.basic;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout();
        initViews();
        bindListeners();
    }

    protected abstract void setupLayout();

    protected abstract void initViews();

    protected abstract void bindListeners();
}
