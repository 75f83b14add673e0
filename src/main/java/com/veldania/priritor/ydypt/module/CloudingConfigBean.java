/*
 * Loads the bundled tab configuration JSON once, on the first getInstance call, and keeps it as
 * one process-wide instance that later calls return unchanged. Gson fills the tab lists and the
 * ball-style map straight from the asset. Each bottom tab and title tab whose URL has no scheme
 * separator is then prefixed with the host from UrlConfig. The getters hand out the shared lists
 * and map themselves, not copies, so a change made by one caller is seen by all.
 */
package com.veldania.priritor.ydypt.module;

import android.content.Context;

import com.google.gson.Gson;
import com.veldania.priritor.net.UrlConfig;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The shipped tab configuration (assets/clouding_config.json): the bottom tabs, the home title
 * tabs and the ball styles by module uuid. A tab URL given as a path is on the configured host.
 */
public class CloudingConfigBean {

    public static final String ASSET = "clouding_config.json";

    private static CloudingConfigBean instance;

    /**
     * Fields the JSON leaves out keep these empty defaults, because Gson creates the object with
     * its implicit no-argument constructor, which runs these initializers.
     */
    private ArrayList<CloudingTab> tabs = new ArrayList<>();
    private ArrayList<CloudingTab> titles = new ArrayList<>();
    private HashMap<String, BallStyle> ballStyles = new HashMap<>();

    /**
     * Synchronized, so two threads calling first cannot both parse the asset; the null check and
     * the load both run under the class lock. Any read or parse failure surfaces as
     * IllegalStateException. An empty asset, for which Gson returns null, fails the same way once
     * the loop below dereferences it.
     */
    public static synchronized CloudingConfigBean getInstance(Context context) {
        if (instance == null) {
            try (Reader reader = new InputStreamReader(context.getAssets().open(ASSET), "UTF-8")) {
                instance = new Gson().fromJson(reader, CloudingConfigBean.class);
                // A tab page shipped as a path is on the server that the host setting names.
                for (CloudingTab tab : instance.tabs) {
                    if (tab.tabUrl != null && !tab.tabUrl.isEmpty() && !tab.tabUrl.contains("://")) {
                        tab.tabUrl = UrlConfig.getHost() + tab.tabUrl;
                    }
                }
                for (CloudingTab tab : instance.titles) {
                    if (tab.tabUrl != null && !tab.tabUrl.isEmpty() && !tab.tabUrl.contains("://")) {
                        tab.tabUrl = UrlConfig.getHost() + tab.tabUrl;
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("The tab configuration " + ASSET + " can't be read", e);
            }
        }
        return instance;
    }

    public ArrayList<CloudingTab> getTabs() {
        return tabs;
    }

    public ArrayList<CloudingTab> getTitles() {
        return titles;
    }

    public HashMap<String, BallStyle> getBallStyles() {
        return ballStyles;
    }

    public static class CloudingTab {
        private String tabName;
        private String tabUrl;
        private String tabType;
        private String tabUUID;

        public String getTabName() {
            return tabName;
        }

        public String getTabUrl() {
            return tabUrl;
        }

        public void setTabUrl(String tabUrl) {
            this.tabUrl = tabUrl;
        }

        public String getTabType() {
            return tabType;
        }

        public String getTabUUID() {
            return tabUUID;
        }
    }

    public class BallStyle {
        private String backColor;
        private String clickAfterColor;
        private String clickBeforeColor;
        private String showStyle;
        private String titleStyle;

        public String getBackColor() {
            return backColor;
        }

        public void setBackColor(String backColor) {
            this.backColor = backColor;
        }

        public String getClickAfterColor() {
            return clickAfterColor;
        }

        public void setClickAfterColor(String clickAfterColor) {
            this.clickAfterColor = clickAfterColor;
        }

        public String getClickBeforeColor() {
            return clickBeforeColor;
        }

        public void setClickBeforeColor(String clickBeforeColor) {
            this.clickBeforeColor = clickBeforeColor;
        }

        public String getShowStyle() {
            return showStyle;
        }

        public void setShowStyle(String showStyle) {
            this.showStyle = showStyle;
        }

        public String getTitleStyle() {
            return titleStyle;
        }

        public void setTitleStyle(String titleStyle) {
            this.titleStyle = titleStyle;
        }
    }
}
