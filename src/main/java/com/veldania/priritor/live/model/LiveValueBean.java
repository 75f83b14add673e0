package com.veldania.priritor.live.model;

import java.util.List;

/**
 * What the live requests answer: the categories of the live tab (150001), and a category's lives
 * with its foreshows (2025/2026/2027).
 */
public class LiveValueBean {

    private List<LiveCategroyListBean> liveCategroyList;
    private boolean hasMore;
    private int foreshowCount;
    private List<RollImgList> foreshowViewList;
    private transient List<BaseDelegatedMod> liveList;

    public List<LiveCategroyListBean> getLiveCategroyList() {
        return liveCategroyList;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public int getForeshowCount() {
        return foreshowCount;
    }

    public List<RollImgList> getForeshowViewList() {
        return foreshowViewList;
    }

    public List<BaseDelegatedMod> getLiveList() {
        return liveList;
    }

    public void setLiveList(List<BaseDelegatedMod> liveList) {
        this.liveList = liveList;
    }

    /** One category of the live tab: its title and the id its list is requested with. */
    public static class LiveCategroyListBean {
        private String category;
        private String srpId;

        public String getCategory() {
            return category;
        }

        public String getSrpId() {
            return srpId;
        }
    }
}
