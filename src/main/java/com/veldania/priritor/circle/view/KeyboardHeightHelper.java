/*
 * Reports soft-keyboard changes by comparing the decor view's height with the bottom of the
 * window's visible frame on every global layout. The listener is registered in the constructor. A
 * call goes out only when the measured gap differs from the one before.
 */
package com.veldania.priritor.circle.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a screen's visible height and tells its listener when the soft keyboard comes up or
 * goes down.
 */
public class KeyboardHeightHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }

    private final View root;
    private KeyboardListener listener;
    private int lastHeight;

    public KeyboardHeightHelper(Activity activity) {
        root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        root.getWindowVisibleDisplayFrame(r);
        // The gap is the part of the screen below the visible frame, e.g. root 1920 and r.bottom
        // 1100 give 820.
        int height = root.getHeight() - r.bottom;
        if (listener != null && height != lastHeight) {
            // A gap over a quarter of the root counts as a keyboard: 820 > 480 reports shown,
            // while any smaller gap reports hidden.
            if (height > root.getHeight() / 4) {
                listener.onKeyboardShown(height);
            } else {
                listener.onKeyboardHidden(height);
            }
        }
        // Updated even when no listener is set, so a listener set later is told only of the next
        // change.
        lastHeight = height;
    }
}
