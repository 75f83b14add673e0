package com.veldania.priritor.i1898.net.module;

import java.util.ArrayList;

/** A page of a community's photos by day, and the cursor of the next page. */
public class CommunityPhotoListBean {

    private ArrayList<CommunityPhotoDayListBean> list;
    private String lasttime;

    public ArrayList<CommunityPhotoDayListBean> getList() {
        return list;
    }

    public String getLasttime() {
        return lasttime;
    }
}
