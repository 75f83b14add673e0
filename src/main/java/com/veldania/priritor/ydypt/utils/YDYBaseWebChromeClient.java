package com.veldania.priritor.ydypt.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The web tabs' chrome client: a page's file input opens the picker for an image (request code
 * 1), and the picked file goes back to the page through onActivityResult.
 */
public class YDYBaseWebChromeClient extends WebChromeClient {

    public static final int REQUEST_FILE = 1;

    private final Activity activity;
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageLollipop;

    public YDYBaseWebChromeClient(Activity activity, ValueCallback<Uri> uploadMessage, ValueCallback<Uri[]> uploadMessageLollipop) {
        this.activity = activity;
        this.uploadMessage = uploadMessage;
        this.uploadMessageLollipop = uploadMessageLollipop;
    }

    /** The picker of WebViews before Android 5. */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        uploadMessage = uploadMsg;
        pick();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (uploadMessageLollipop != null) {
            uploadMessageLollipop.onReceiveValue(null);
        }
        uploadMessageLollipop = filePathCallback;
        pick();
        return true;
    }

    private void pick() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(i, null), REQUEST_FILE);
    }

    /** Hands the picked file (none when cancelled) to the page that asked. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE) {
            return;
        }
        Uri result = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;
        if (uploadMessageLollipop != null) {
            uploadMessageLollipop.onReceiveValue(result == null ? null : new Uri[]{result});
            uploadMessageLollipop = null;
        }
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
    }
}
