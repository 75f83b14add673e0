/*
 * Gives each screen shared setup. onCreate fills the activity, context, request queue and
 * preference fields and adds the screen to ActivityStack's list; onDestroy removes it. Permission
 * checks ask only for what is missing and send the answer to hooks that subclasses can override.
 * The empty HTTP callbacks let a subclass override only what it needs.
 */
package com.veldania.priritor.bases;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.veldania.priritor.ui.LoadingView;
import com.veldania.priritor.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import http.HttpRequest;
import http.HttpResponseListener;
import http.RequestManager;

/**
 * Base of the app's screens: the request queue and settings, the screen's loading view and
 * title bar, run-time permissions, and the HTTP listener the screens extend.
 */
public class BaseActivity extends AppCompatActivity implements HttpResponseListener {

    /**
     * Request code used when the caller gives none.
     */
    public static final int PERMISSION_REQUEST_CODE = 1;

    protected Activity activity;
    protected Context context;
    protected RequestManager httpManager;
    protected LoadingView loadingView;
    protected View titleBar;
    protected PreferenceUtil preferenceUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
        httpManager = RequestManager.getInstance();
        preferenceUtil = PreferenceUtil.getInstance();
        // Subclasses must call super.onCreate so these fields are set and the screen is listed
        // before they use them.
        com.veldania.priritor.utils.ActivityStack.activities.add(this);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so the screen leaves the list before it is torn down.
        com.veldania.priritor.utils.ActivityStack.activities.remove(this);
        super.onDestroy();
    }

    /** The title bar's back button. */
    public void onBackPressClick(View view) {
        finish();
    }

    public void setStateBarColor(int color) {
        // setStatusBarColor exists only from Lollipop, so on older versions this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    public boolean checkPermissions(String[] permissions) {
        return checkPermissions(permissions, PERMISSION_REQUEST_CODE);
    }

    /**
     * True when every permission is granted; otherwise asks for the missing ones, and the answer
     * comes to onPermissionGranted or onPermissionDenied.
     */
    public boolean checkPermissions(String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Collects only the permissions not yet granted; asking for camera and storage with
            // camera already granted requests storage alone.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), requestCode);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, which the system gives when the request is cancelled, counts as denied.
        if (grantResults.length == 0) {
            onPermissionDenied();
            return;
        }
        // One refusal makes the whole request denied; onPermissionDenied gets no request code,
        // unlike onPermissionGranted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                onPermissionDenied();
                return;
            }
        }
        onPermissionGranted(requestCode);
    }

    protected void onPermissionGranted(int requestCode) {
    }

    protected void onPermissionDenied() {
    }

    @Override
    public void onHttpResponse(HttpRequest request) {
    }

    @Override
    public void onHttpError(HttpRequest request) {
    }
}
