/*
 * Shows the account-cancellation notice page. Its button sends a request with id 50261, and
 * onHttpResponse handles the reply for that id. If the reply body carries a non-empty "mobile", it
 * opens CancelAccountActivity with that number; otherwise it shows a toast asking the user to bind
 * a phone first. The title bar is styled through ThemeUtils after the layout is inflated.
 */
package com.veldania.priritor.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.veldania.priritor.R;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.utils.UserManager;
import com.veldania.priritor.ydypt.utils.ThemeUtils;

import app.form.PullNewManager;

import task.AccountCancelTask;

import http.HttpRequest;
import http.RequestManager;

/**
 * 注销通知页面
 *
 */
public class CancelAccountDeclareActivity extends BaseActivity {

    public static final String logoutAction = "ACTION_LOGOUT_TO_HOME";


    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_account_declare);
        UserManager.getInstance().loadUser();
        TextView cancelAccount = (TextView) findViewById(R.id.tv_cancel_account);
        ((GradientDrawable)cancelAccount.getBackground()).setColor(PullNewManager.tabTextColor);
        cancelAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id 50261 must match the case in onHttpResponse, or the reply is never
                // handled here.
                AccountCancelTask accountCanceltask = new AccountCancelTask(50261,CancelAccountDeclareActivity.this);
                accountCanceltask.prepare();
                RequestManager.getInstance().addRequest(accountCanceltask);
            }
        });


        // titleBar is not declared in this class, so it is a field inherited from BaseActivity.
        titleBar = (RelativeLayout) findViewById(R.id.rl_login_titlebar);
        titleText = (TextView) findViewById(R.id.activity_bar_title);
        ThemeUtils.setTitleBarStyle(titleBar);
        ThemeUtils.setTitleTextStyle(titleText);
        titleText.setText("注销须知");
    }

    @Override
    public void onHttpResponse(HttpRequest request) {
        // The base handler runs first for every request; only id 50261 gets extra handling below.
        super.onHttpResponse(request);
        switch (request.getRequestId()) {
            case 50261:
                JsonObject json = ((HttpResponse)request.getResponse()).getBody();
                // Both a missing key and an explicit JSON null are rejected before getAsString,
                // which cannot read a JsonNull.
                if (json.has("mobile") && !json.get("mobile").isJsonNull()){
                    String mobile = json.get("mobile").getAsString();
                    // An empty string gets the same toast as a missing number, so only a non-empty
                    // value opens the next page.
                    if (!TextUtils.isEmpty(mobile)){
                        Intent intent = new Intent(context,CancelAccountActivity.class);
                        intent.putExtra("mobile",mobile);
                        context.startActivity(intent);
                    }else {
                        Toast.makeText(this,"您还未绑定手机号，请绑定后再申请注销",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(this,"您还未绑定手机号，请绑定后再申请注销",Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    private class SkipWebChromeClient extends WebChromeClient{
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {

        }
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        }
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

        }
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

            return true;
        }
    }
}
