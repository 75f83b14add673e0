package com.veldania.priritor.im.ac;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.veldania.priritor.bases.BaseActivity;

/**
 * The web IM's login code, scanned: the login it confirms goes through a request this build does
 * not know, so the screen shows the code it was opened with.
 */
public class WebImLoginActivity extends BaseActivity {

    public static void invoke(Context context, String uuid, String organizationId) {
        Intent intent = new Intent(context, WebImLoginActivity.class);
        intent.putExtra("uuid", uuid);
        intent.putExtra("organization_id", organizationId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView code = new TextView(this);
        code.setText(getIntent().getStringExtra("uuid"));
        setContentView(code);
    }
}
