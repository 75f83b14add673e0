package com.veldania.priritor.ui.webview;

/**
 * Told each time a web view scrolls: the new and the old position.
 */
public interface WebScrollListener {

    void scrollChanged(int l, int t, int oldl, int oldt);
}
