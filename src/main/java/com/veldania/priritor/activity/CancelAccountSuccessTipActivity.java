/*
 * Shows the last page after a cancellation is submitted. The finish button and the back action
 * follow the same three steps: goHome closes other activities, LoginNavigator opens login, and
 * then this page finishes itself.
 */
package com.veldania.priritor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priritor.platform.utils.LoginNavigator;
import com.priritor.special.activity.MainAppCompatActivity;
import com.veldania.priritor.R;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.utils.ActivityStack;
import com.veldania.priritor.ydypt.utils.ThemeUtils;

import policy.ExitPolicy;

/**
 * 注销提交后提示页面
 *
 */
public class CancelAccountSuccessTipActivity extends BaseActivity {

    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c_a_tip_success);
        TextView finishPage = (TextView) findViewById(R.id.tv_finish_page);
        finishPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
                LoginNavigator.startLogin(CancelAccountSuccessTipActivity.this,true);
                // goHome skips this page, so it has to be closed here.
                finish();
            }
        });

        titleBar = (RelativeLayout) findViewById(R.id.rl_login_titlebar);
        titleText = (TextView) findViewById(R.id.activity_bar_title);
        ThemeUtils.setTitleBarStyle(titleBar);
        ThemeUtils.setTitleTextStyle(titleText);
        titleText.setText("提示");
    }

    @Override
    public void onBackPressClick(View view) {
       goHome();
        LoginNavigator.startLogin(this,true);
        finish();
    }

    /**
     * Polls ActivityStack.activities until the queue is empty, so every entry is removed even when
     * it is not finished. An activity is finished only if ExitPolicy.isEnabled() is true, it is
     * not already finishing, and it is not this page, MainActivity or MainAppCompatActivity.
     */
    public void goHome(){
        while (ActivityStack.activities.size() != 0) {
            Activity acy = ActivityStack.activities.poll();
            if ((!(acy instanceof CancelAccountSuccessTipActivity))
                    && !acy.isFinishing() && ExitPolicy.isEnabled() && !(acy instanceof MainActivity) && !(acy instanceof MainAppCompatActivity)) {
                acy.finish();
            }
        }
    }
}
