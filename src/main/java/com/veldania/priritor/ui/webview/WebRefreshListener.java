package com.veldania.priritor.ui.webview;

/**
 * Told when a web view's content was measured anew (its page grew or shrank).
 */
public interface WebRefreshListener {

    void measureChanged(int l, int t);
}
