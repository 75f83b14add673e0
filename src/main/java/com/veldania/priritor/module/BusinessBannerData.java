/*
 * Holder of the home banner with getters only. Its lists are filled from outside the class and are
 * null when never set.
 */
package com.veldania.priritor.module;

import com.priritor.business.models.BusinessCarouseImageBean;

import java.util.List;

/**
 * The home banner: its images and the notices of the ticker.
 */
public class BusinessBannerData {

    private List<BusinessCarouseImageBean> img;
    private List<NoticesBean> notices;

    public List<BusinessCarouseImageBean> getImg() {
        return img;
    }

    public List<NoticesBean> getNotices() {
        return notices;
    }

    /**
     * Keeps only the notice's title, as the ticker shows it.
     */
    public static class NoticesBean {

        private String title;

        public String getTitle() {
            return title;
        }
    }
}
