package com.veldania.priritor.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.veldania.priritor.bases.BaseActivity;

/** A scanned code that opens nothing (no network, or a plain text): its content as text. */
public class ScanResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView content = new TextView(this);
        content.setTextIsSelectable(true);
        content.setText(getIntent().getStringExtra("content"));
        setContentView(content);
    }
}
