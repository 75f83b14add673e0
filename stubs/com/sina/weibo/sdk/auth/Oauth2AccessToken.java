// Stands in for the Weibo SDK's access token (not served).
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {

    private String uid = "";

    public String getUid() {
        return uid;
    }
}
