package com.veldania.priritor.module;

import java.io.Serializable;

/**
 * The WeChat profile that the WeChat login broadcast carries.
 */
public class WeiXinUserInfo implements Serializable {

    private String unionid;
    private String nickname;
    private String headimgurl;

    public String getUnionid() {
        return unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
