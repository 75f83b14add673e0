package com.priritor.business.models;

import java.util.ArrayList;

/**
 * The communities of the home page: the user's own and the others.
 */
public class BusinessOrgGuideBean {

    private ArrayList<BusinessOrganBean> myCommunity;
    private ArrayList<BusinessOrganBean> organ;
    private BusinessSetInfoBean setinfo;

    public ArrayList<BusinessOrganBean> getMyCommunity() {
        return myCommunity;
    }

    public ArrayList<BusinessOrganBean> getOrgan() {
        return organ;
    }

    public BusinessSetInfoBean getSetinfo() {
        return setinfo;
    }
}
