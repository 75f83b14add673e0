// Stands in for the Inke live SDK's user (not served).
package com.meelive.ingkee.sdk.plugin.entity;

public class UserInfo {
    public String uId;
    public String nickname;
    public String sex;
    public String portrait;
}
