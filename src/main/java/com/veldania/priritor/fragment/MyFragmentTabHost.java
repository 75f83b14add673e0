package com.veldania.priritor.fragment;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * The tab host of the screens whose tabs are fragments; its host screen answers the tab changes.
 */
public class MyFragmentTabHost extends FragmentTabHost {

    public interface TabChangeListener {
        void setTabBadgeCount(int index, int count);

        boolean checkLogin(String tabId);
    }

    public MyFragmentTabHost(Context context) {
        super(context);
    }

    public MyFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
