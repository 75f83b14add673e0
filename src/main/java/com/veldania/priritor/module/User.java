/*
 * Holder of the logged-in user. Most accessors use the bare field name, while the later ones use
 * get-prefixed names. userType alone can be changed, through userType_$eq; every other field has a
 * getter only.
 */
package com.veldania.priritor.module;

import java.io.Serializable;

/**
 * The logged-in user as the server describes it.
 */
public class User implements Serializable {

    private String userId;
    private String name;
    private String userName;
    private String image;
    /**
     * token, sid and refreshToken are plain fields of a Serializable class, so serialising a User
     * writes them out along with the rest.
     */
    private String token;
    private String sid;
    private String userType;
    private String openid;
    private String refreshToken;
    private String centerUserId;
    private String inviterType;
    private String sex;
    /**
     * The only numeric field, and it reads 0 when never set.
     */
    private int giveDrink;

    public String userId() {
        return userId;
    }

    public String name() {
        return name;
    }

    public String userName() {
        return userName;
    }

    public String image() {
        return image;
    }

    public String token() {
        return token;
    }

    public String sid() {
        return sid;
    }

    public String userType() {
        return userType;
    }

    public void userType_$eq(String userType) {
        this.userType = userType;
    }

    public String getOpenid() {
        return openid;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getCenterUserId() {
        return centerUserId;
    }

    public String getInviterType() {
        return inviterType;
    }

    public String getSex() {
        return sex;
    }

    public int getGiveDrink() {
        return giveDrink;
    }
}
