package com.veldania.priritor.ui.webview;

import com.google.gson.Gson;
import com.veldania.priritor.module.JSClick;

/**
 * The bridge a page calls as window.JSClick.onJSClick(json): the JSON becomes a JSClick for the
 * screen's listener.
 */
public class JavascriptInterface {

    /** A page hands the app its images. */
    public interface JsCallback {
        void setImages(String images);
    }

    public interface JSClickListener {
        void onJSClick(JSClick jsClick);
    }

    private final JSClickListener listener;

    public JavascriptInterface(JSClickListener listener) {
        this.listener = listener;
    }

    @android.webkit.JavascriptInterface
    public void onJSClick(String json) {
        listener.onJSClick(new Gson().fromJson(json, JSClick.class));
    }
}
