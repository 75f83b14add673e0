package com.veldania.priritor.module.listmodule;

/**
 * One entry of a list feed.
 */
public class BaseListData {

    private String title;

    public String getTitle() {
        return title;
    }
}
