// Replacement for a bean of the IM/push SDK's local store (the maker's own SDK, not served).
package com.tuita.sdk.im.db.module;

import java.io.Serializable;

/** A chat group the user is in. */
public class Group implements Serializable {
    private long group_id;
    private String group_nick_name;
    private String group_image;
    private int is_news_notify;
    private long owner_id;
    private GroupExtendInfo extendInfo;

    public long getGroup_id() { return group_id; }
    public void setGroup_id(long group_id) { this.group_id = group_id; }
    public String getGroup_nick_name() { return group_nick_name; }
    public void setGroup_nick_name(String group_nick_name) { this.group_nick_name = group_nick_name; }
    public String getGroup_image() { return group_image; }
    public void setGroup_image(String group_image) { this.group_image = group_image; }
    public int getIs_news_notify() { return is_news_notify; }
    public long getOwner_id() { return owner_id; }
    public void setOwner_id(long owner_id) { this.owner_id = owner_id; }
    public GroupExtendInfo getExtendInfo() { return extendInfo; }
}
