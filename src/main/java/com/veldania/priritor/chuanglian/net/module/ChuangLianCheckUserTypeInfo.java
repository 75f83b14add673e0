/*
 * Holds four text values for a user-type check, each with a plain getter and setter and no
 * validation. Even the yes/no style entries is_staff and is_user are stored as strings, so null or
 * any text passes through unchanged and callers must compare the text themselves.
 */
package com.veldania.priritor.chuanglian.net.module;

import com.veldania.priritor.DontObfuscateInterface;

public class ChuangLianCheckUserTypeInfo implements DontObfuscateInterface {

    private String is_staff;
    private String is_user;
    private String shop_id;
    private String priritor_id;

    public String getIs_staff() {
        return is_staff;
    }

    public void setIs_staff(String is_staff) {
        this.is_staff = is_staff;
    }

    public String getIs_user() {
        return is_user;
    }

    public void setIs_user(String is_user) {
        this.is_user = is_user;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getPriritor_id() {
        return priritor_id;
    }

    public void setPriritor_id(String priritor_id) {
        this.priritor_id = priritor_id;
    }
}
