package com.veldania.priritor.ydypt.ui.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.veldania.priritor.ui.webview.CustomWebView;

/**
 * The web view of the web tabs: it runs the pages' scripts, hands their clicks to the listener
 * (CustomWebView) and keeps the address it was last asked to load.
 */
public class CGridWebView extends CustomWebView {

    public String currentUrl;

    public CGridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    @Override
    public void loadUrl(String url) {
        currentUrl = url;
        super.loadUrl(url);
    }
}
