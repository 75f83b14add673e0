package com.priritor.special.models;

import java.util.List;

/**
 * The logistics tab's answer (37003): the user's role and status, and the user's logistics list.
 */
public class LogisticsHomeInfo {

    private UserInfoBean user_info;
    private String user_type;
    private List<WlBean> wl_list;

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public String getUser_type() {
        return user_type;
    }

    public List<WlBean> getWl_list() {
        return wl_list;
    }

    public static class UserInfoBean {
        private String user_role;
        private String is_auth;

        public String getUser_role() {
            return user_role;
        }

        public String getIs_auth() {
            return is_auth;
        }
    }

    /** One row of the logistics list. */
    public static class WlBean {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
