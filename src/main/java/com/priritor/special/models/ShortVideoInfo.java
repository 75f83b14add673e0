package com.priritor.special.models;

import java.util.ArrayList;

/**
 * A video's details: the address it plays from and the products shown with it.
 */
public class ShortVideoInfo {

    private String video_url;
    private ArrayList<DougouSelfGoodsInfo.GoodListBean> shop_info;

    public String getVideo_url() {
        return video_url;
    }

    public ArrayList<DougouSelfGoodsInfo.GoodListBean> getShop_info() {
        return shop_info;
    }
}
