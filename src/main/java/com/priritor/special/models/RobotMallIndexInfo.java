package com.priritor.special.models;

import java.util.List;

/**
 * The robot mall's answer: the search page's address and the goods it lists.
 */
public class RobotMallIndexInfo {

    private String search_url;
    private List<Goods> list;

    public String getSearch_url() {
        return search_url;
    }

    public List<Goods> getList() {
        return list;
    }

    public static class Goods {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
