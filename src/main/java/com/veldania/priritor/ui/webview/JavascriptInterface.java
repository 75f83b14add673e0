package com.veldania.priritor.ui.webview;

/**
 * The page-to-app calls of the app's web views.
 */
public final class JavascriptInterface {

    private JavascriptInterface() {
    }

    public interface JsCallback {
        void setImages(String images);
    }
}
