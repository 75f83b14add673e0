package com.veldania.priritor.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.veldania.priritor.view.FaceRelativeLayout;

/**
 * The home's title bar: the search box and the scan button. Its listener is the container
 * listener that the bar's drags are handed to.
 */
public class HomeTitleView extends RelativeLayout {

    private FaceRelativeLayout.ContainerListener listener;

    public HomeTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(FaceRelativeLayout.ContainerListener listener) {
        this.listener = listener;
    }
}
