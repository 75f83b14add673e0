/*
 * Data class for a user's merchant flag, shop address and goods list, read only through getters.
 * GoodListBean is Serializable, so an item can be passed whole. setThumb lets an item's thumbnail
 * be replaced after it is loaded.
 */
package com.priritor.special.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A merchant's goods, as shown with a short video.
 */
public class DougouSelfGoodsInfo {

    /** 1 when the user is a merchant. */
    private int ismerch;
    /** The merchant's shop address, shown in the tips. */
    private String merch_url;
    private ArrayList<GoodListBean> goodList;

    public int getIsmerch() {
        return ismerch;
    }

    public String getMerchUrl() {
        return merch_url;
    }

    public ArrayList<GoodListBean> getGoodList() {
        return goodList;
    }

    public static class GoodListBean implements Serializable {

        private String title;
        private String thumb;
        private String marketprice;
        private String url;
        private String sales;
        /**
         * Because this field is transient, a selection is not carried when an item is serialized.
         * It is false on a new item and on a deserialized one, so callers must set it again.
         */
        private transient boolean select;

        public String getTitle() {
            return title;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getMarketprice() {
            return marketprice;
        }

        public String getUrl() {
            return url;
        }

        public String getSales() {
            return sales;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
