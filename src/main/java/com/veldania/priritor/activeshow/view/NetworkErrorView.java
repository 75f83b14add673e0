package com.veldania.priritor.activeshow.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.gctv.R;

/**
 * The page shown when a load failed; tapping it tries again.
 */
public class NetworkErrorView extends TextView {

    public NetworkErrorView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText(R.string.loading_net_error);
    }
}
