package com.veldania.priritor.ydypt.module;

import java.util.List;

/**
 * Which third-party logins the server offers (category qq, weixin, weibo; isshow "0" shown).
 */
public class ThirdLoginBean {

    private List<ThirdLoginInfo> loginList;

    public List<ThirdLoginInfo> getLoginList() {
        return loginList;
    }

    public static class ThirdLoginInfo {

        private String category;
        private String isshow;

        public String getCategory() {
            return category;
        }

        public String getIsshow() {
            return isshow;
        }
    }
}
