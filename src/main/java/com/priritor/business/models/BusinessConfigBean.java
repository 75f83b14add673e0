/*
 * Mirrors the config with two nested objects: AppSetInfo holds the tab names and the create
 * switch, and UserInfo holds the role. Either is null when its key is missing, so check it before
 * reading through it.
 */
package com.priritor.business.models;

/**
 * The business app's settings: the tab names, whether creating is open, and the user's role.
 */
public class BusinessConfigBean {

    private AppSetInfo appsetinfo;
    private UserInfo userinfo;

    public AppSetInfo getAppsetinfo() {
        return appsetinfo;
    }

    public UserInfo getUserinfo() {
        return userinfo;
    }

    public static class AppSetInfo {
        private String zsorg_name;
        private String myzsorg_name;
        private int is_create;

        public String getZsorg_name() {
            return zsorg_name;
        }

        public String getMyzsorg_name() {
            return myzsorg_name;
        }

        /**
         * is_create is an int flag that reads 0 when absent.
         */
        public int getIs_create() {
            return is_create;
        }
    }

    public static class UserInfo {
        private int role;

        public int getRole() {
            return role;
        }
    }
}
