package com.veldania.priritor.fragment;

import com.nostra13.universalimageloader.core.ImageLoader;

import http.HttpRequest;
import http.HttpResponseListener;

/**
 * Base of the fragments that are tabs of the main screen. The host calls refresh each time the
 * tab is shown. The tabs send their requests with themselves as the listener.
 */
public class BaseTabFragment extends BaseFragment implements HttpResponseListener {

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public void refresh() {
    }

    /** Gives the title bar with the id in root the theme's look. */
    protected void initTitleBar(android.view.View root, int id) {
        com.veldania.priritor.ydypt.utils.ThemeUtils.setTitleBarStyle(root.findViewById(id));
    }

    @Override
    public void onHttpResponse(HttpRequest request) {
    }

    @Override
    public void onHttpError(HttpRequest request) {
    }
}
