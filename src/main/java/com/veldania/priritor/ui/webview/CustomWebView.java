package com.veldania.priritor.ui.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's WebView: pages report clicks through the "JSClick" bridge to the listener set here.
 */
public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setJSClickListener(JavascriptInterface.JSClickListener listener) {
        addJavascriptInterface(new JavascriptInterface(listener), "JSClick");
    }
}
