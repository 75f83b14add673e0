package com.priritor.business.models;

import java.util.ArrayList;

/**
 * A community page's list data: its channels and its news feed.
 */
public class BusinessValueListBean {

    private ArrayList<BusinessChannelBean> nav;
    private BusinessDynamicListBean dynamic;

    public ArrayList<BusinessChannelBean> getNav() {
        return nav;
    }

    public BusinessDynamicListBean getDynamic() {
        return dynamic;
    }
}
