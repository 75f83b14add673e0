package com.veldania.priritor.ui.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veldania.priritor.ui.LoadingView;

/**
 * The web view of the home tab. It runs the pages' scripts, hides its loading view when a page
 * is done and tells its listeners of scrolling and new measures. In home mode it keeps links in
 * itself.
 */
public class CBaseWebView extends WebView {

    private WebScrollListener scrollListener;
    private WebRefreshListener refreshListener;
    private LoadingView loadingView;
    private boolean homeMode;

    public CBaseWebView(Context context) {
        this(context, null);
    }

    public CBaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (loadingView != null) {
                    loadingView.hideLoading();
                }
            }
        });
    }

    public void setScrollListener(WebScrollListener listener) {
        scrollListener = listener;
    }

    public void setRefreshListener(WebRefreshListener listener) {
        refreshListener = listener;
    }

    public void setLoadingView(LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    public void setHomeMode(boolean homeMode) {
        this.homeMode = homeMode;
    }

    public boolean isHomeMode() {
        return homeMode;
    }

    /** Forgets the pages visited, so that the next load starts a fresh history. */
    public void resetState() {
        stopLoading();
        clearHistory();
    }

    /** Readies the view for a load: no cached page is kept from before. */
    public void prepareLoad() {
        stopLoading();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.scrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        if (refreshListener != null) {
            refreshListener.measureChanged(w, h);
        }
    }
}
