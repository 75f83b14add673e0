package com.veldania.priritor.i1898.net.module;

import java.util.ArrayList;

/** The photos of one day, under the day's title. */
public class CommunityPhotoDayListBean {

    public String title;
    private ArrayList<CommunityPhotoBean> piclist;

    public ArrayList<CommunityPhotoBean> getPiclist() {
        return piclist;
    }
}
