// Replacement for a bean of the IM/push SDK's local store (the maker's own SDK, not served).
package com.tuita.sdk.im.db.module;

import java.io.Serializable;

/** A member of a group: nick name, name in the group, and the name the user gave them. */
public class GroupMembers implements Serializable {
    private long group_id;
    private long member_id;
    private String nick_name;
    private String member_name;
    private String conmmentName;

    public long getGroup_id() { return group_id; }
    public void setGroup_id(long group_id) { this.group_id = group_id; }
    public long getMember_id() { return member_id; }
    public void setMember_id(long member_id) { this.member_id = member_id; }
    public String getNick_name() { return nick_name; }
    public void setNick_name(String nick_name) { this.nick_name = nick_name; }
    public String getMember_name() { return member_name; }
    public void setMember_name(String member_name) { this.member_name = member_name; }
    public String getConmmentName() { return conmmentName; }
}
