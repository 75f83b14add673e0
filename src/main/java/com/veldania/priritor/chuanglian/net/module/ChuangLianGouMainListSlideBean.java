/*
 * Read-only holder of four strings: name, url, slide_img and slide_url. With no setters or
 * constructor its private fields are filled only by reflection, and each reads null until then.
 */
package com.veldania.priritor.chuanglian.net.module;

import com.veldania.priritor.DontObfuscateInterface;

/**
 * One slide or menu entry of the shop home page.
 */
public class ChuangLianGouMainListSlideBean implements DontObfuscateInterface {

    private String name;
    private String url;
    private String slide_img;
    private String slide_url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getSlide_img() {
        return slide_img;
    }

    public String getSlide_url() {
        return slide_url;
    }
}
