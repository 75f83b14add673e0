package com.priritor.business.models;

import com.tuita.sdk.im.db.module.GroupMembers;

import java.util.ArrayList;

/**
 * A chat group's community detail (35001): its channel bar, whether it is a community's group, and
 * the community it belongs to with the user's role there, and the group's members.
 */
public class SNSGroupDetailBean {

    private ArrayList<BusinessChannelBean> navlist;
    private String isOrgImgroup;
    private GroupInfo groupinfo;
    private ArrayList<GroupMembers> members;

    public ArrayList<BusinessChannelBean> getNavlist() {
        return navlist;
    }

    public String getIsOrgImgroup() {
        return isOrgImgroup;
    }

    public GroupInfo getGroupinfo() {
        return groupinfo;
    }

    public ArrayList<GroupMembers> getMembers() {
        return members;
    }

    public static class GroupInfo {
        private String org_alias;
        private String org_name;
        private String role;
        private String open_invite;
        private String open_check;
        private String entry_condtion;

        public String getOrg_alias() {
            return org_alias;
        }

        public String getOrg_name() {
            return org_name;
        }

        public String getRole() {
            return role;
        }

        public String getOpen_invite() {
            return open_invite;
        }

        public String getOpen_check() {
            return open_check;
        }

        public String getEntry_condtion() {
            return entry_condtion;
        }
    }
}
