package com.veldania.priritor.platform.ac;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.module.User;

/**
 * A web page: loads the source_url extra, titled by web_center_title or web_title.
 */
public class SrpWebViewActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String title = getIntent().getStringExtra("web_center_title");
        setTitle(title != null ? title : getIntent().getStringExtra("web_title"));
        String url = getIntent().getStringExtra("source_url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /** Appends the user's parameters to params; in setting mode the user's token goes along. */
    public static StringBuilder setParams(String url, StringBuilder params, User user, boolean setting) {
        if (user != null) {
            params.append("&user_id=").append(user.userId());
            if (setting) {
                params.append("&token=").append(user.token());
            }
        }
        return params;
    }
}
