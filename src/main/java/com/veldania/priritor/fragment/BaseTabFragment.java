package com.veldania.priritor.fragment;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the fragments that are tabs of the main screen. The host calls refresh each time the
 * tab is shown.
 */
public class BaseTabFragment extends BaseFragment {

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public void refresh() {
    }
}
