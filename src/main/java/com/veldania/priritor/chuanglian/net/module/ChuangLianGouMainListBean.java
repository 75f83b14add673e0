/*
 * Carries three lists for one screen: menu and slide share the slide element type, and industry
 * has its own. The slide and industry getters never return null, while getMenu returns the stored
 * value, null included.
 */
package com.veldania.priritor.chuanglian.net.module;

import com.veldania.priritor.DontObfuscateInterface;

import java.util.ArrayList;
import java.util.List;

public class ChuangLianGouMainListBean implements DontObfuscateInterface {
    private List<ChuangLianGouMainListSlideBean> menu;
    private List<ChuangLianGouMainListSlideBean> slide;
    private List<ChuangLianGouMainListIndustryBean> industry;

    public List<ChuangLianGouMainListSlideBean> getMenu() {
        return menu;
    }

    public void setMenu(List<ChuangLianGouMainListSlideBean> menu) {
        this.menu = menu;
    }

    public List<ChuangLianGouMainListSlideBean> getSlide() {
        // When unset, a new empty list is built on each call and not stored, so items added to it
        // are lost.
        return slide == null ? new ArrayList<>() : slide;
    }

    public void setSlide(List<ChuangLianGouMainListSlideBean> slide) {
        this.slide = slide;
    }

    public List<ChuangLianGouMainListIndustryBean> getIndustry() {
        return industry == null ? new ArrayList<>() : industry;
    }

    public void setIndustry(List<ChuangLianGouMainListIndustryBean> industry) {
        this.industry = industry;
    }

}
