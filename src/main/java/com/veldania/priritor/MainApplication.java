/*
 * Sets up the application on start and hands out shared state: a static instance, tab and title
 * lists read from CloudingConfigBean, and one lazily built VideoProxy.
 */
package com.veldania.priritor;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.priritor.platform.utils.SecondaryDexHelper;
import com.veldania.priritor.ydypt.module.CloudingConfigBean;

import java.util.ArrayList;

import bh.VideoProxy;
import plugin.PluginManager;

/**
 * The application: image loader set-up, the tab configuration and the video proxy.
 */
public class MainApplication extends Application {

    private static MainApplication instance;
    private VideoProxy proxy;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line runs.
        instance = this;
        PluginManager.start(this);
        // Must run before any ImageLoader display call, which needs an initialized loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        SecondaryDexHelper.saveDexHash(this);
    }

    public ArrayList<CloudingConfigBean.CloudingTab> getTabBarConfigList() {
        return CloudingConfigBean.getInstance(this).getTabs();
    }

    public ArrayList<CloudingConfigBean.CloudingTab> getTitleConfigList() {
        return CloudingConfigBean.getInstance(this).getTitles();
    }

    /**
     * The cast assumes the context's application is MainApplication; the first call builds the
     * proxy and later calls reuse it.
     */
    public static VideoProxy getProxy(Context context) {
        MainApplication app = (MainApplication) context.getApplicationContext();
        if (app.proxy == null) {
            app.proxy = new VideoProxy(app);
        }
        return app.proxy;
    }
}
