/*
 * Wraps the feed list under the key dynamic; the list is null when that key is absent.
 */
package com.priritor.business.models;

import com.veldania.priritor.module.listmodule.BaseListData;

import java.util.List;

/**
 * A community's news feed.
 */
public class BusinessDynamicListBean {

    private List<BaseListData> dynamic;

    public List<BaseListData> getDynamic() {
        return dynamic;
    }
}
