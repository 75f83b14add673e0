package com.veldania.priritor.ydypt.module;

import java.util.List;

/**
 * The mine page's configuration: its entries, each with a category ("reader", "setting", …) and
 * an id.
 */
public class MineBean {

    private List<MineInfo> mineInfo;

    public List<MineInfo> getMineInfo() {
        return mineInfo;
    }

    public static class MineInfo {
        private String category;
        private String id;

        public String getCategory() {
            return category;
        }

        public String getId() {
            return id;
        }
    }
}
