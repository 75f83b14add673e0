/*
 * Shows an announced live's web page in a WebView that fills the screen, using the title extra as
 * the window title.
 */
package com.veldania.priritor.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web page of an announced live.
 */
public class LiveWebActivity extends Activity {

    public static void invoke(Context context, String url, String beginTime, String title, boolean isHost,
                              String foreshowId, boolean remind) {
        Intent intent = new Intent(context, LiveWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("foreshowId", foreshowId);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // With a WebViewClient set, links followed inside the page load in this WebView instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        setTitle(getIntent().getStringExtra("title"));
        String url = getIntent().getStringExtra("url");
        // Without a url extra the view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
