package com.veldania.priritor.module;

import com.veldania.priritor.utils.PreferenceUtil;

/**
 * The third-party account the user logged in with, kept in the settings.
 */
public class AccountInfo {

    public enum THIRDTYPE {
        SINA_WEIBO, QQ, WEIXIN
    }

    public static void saveThirdLogin(String type, String id, String name) {
        PreferenceUtil.getInstance().put("login_type", type);
        PreferenceUtil.getInstance().put("login_token", id);
        PreferenceUtil.getInstance().put("login_name", name);
    }

    /** Forgets the third-party login and returns its type, "" when there was none. */
    public static String removeLoginToken() {
        String type = PreferenceUtil.getInstance().getString("login_type", "");
        PreferenceUtil.getInstance().remove("login_type");
        PreferenceUtil.getInstance().remove("login_token");
        PreferenceUtil.getInstance().remove("login_name");
        return type;
    }
}
