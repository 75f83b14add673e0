package com.veldania.priritor.activeshow.module;

import java.io.Serializable;
import java.util.List;

/**
 * What a community tab shows: 1 news, 2 community; its srp id, keyword and post categories.
 */
public class CommunityTabInfo implements Serializable {

    private int index_type;
    private String srpId;
    private String bind_keyword;
    private List<String> tag_all;

    public int getIndex_type() {
        return index_type;
    }

    public String getSrpId() {
        return srpId;
    }

    public String getBind_keyword() {
        return bind_keyword;
    }

    public List<String> getTag_all() {
        return tag_all;
    }
}
