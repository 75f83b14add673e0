package com.veldania.priritor.i1898.net.module;

import java.io.Serializable;

/** One photo of a community's gallery, with who uploaded it and when. */
public class CommunityPhotoBean implements Serializable {

    private String img_url;
    private String head_url;
    private String nick_name;
    private String create_time;

    public String getImg_url() {
        return img_url;
    }

    public String getHead_url() {
        return head_url;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getCreate_time() {
        return create_time;
    }
}
