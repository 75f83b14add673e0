/*
 * Read-only holder of one industry entry's name, icon and URL strings; with no setters or
 * constructor, its private fields can be filled only by reflection.
 */
package com.veldania.priritor.chuanglian.net.module;

import com.veldania.priritor.DontObfuscateInterface;

/**
 * One industry entry of the shop home page.
 */
public class ChuangLianGouMainListIndustryBean implements DontObfuscateInterface {

    private String industry_name;
    private String industry_icon;
    private String industry_url;

    public String getIndustry_name() {
        return industry_name;
    }

    public String getIndustry_icon() {
        return industry_icon;
    }

    public String getIndustry_url() {
        return industry_url;
    }
}
