package com.priritor.special.models;

/**
 * A merchant's goods, as shown with a short video.
 */
public class DougouSelfGoodsInfo {

    public static class GoodListBean {

        private String title;
        private String thumb;
        private String marketprice;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getThumb() {
            return thumb;
        }

        public String getMarketprice() {
            return marketprice;
        }

        public String getUrl() {
            return url;
        }
    }
}
