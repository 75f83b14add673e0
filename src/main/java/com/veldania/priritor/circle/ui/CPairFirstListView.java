package com.veldania.priritor.circle.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The upper part of a paired scroll page: a plain vertical container.
 */
public class CPairFirstListView extends LinearLayout {

    public CPairFirstListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
