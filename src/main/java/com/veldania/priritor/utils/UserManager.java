package com.veldania.priritor.utils;

import com.google.gson.Gson;
import com.veldania.priritor.module.User;

/**
 * Holds the logged-in user and keeps it in the settings across starts.
 */
public final class UserManager {

    private static final String KEY_USER = "login_user";
    private static UserManager instance;

    private User user;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /** The stored user, or null when nobody is logged in. */
    public User getUser() {
        if (user == null) {
            String json = PreferenceUtil.getInstance().getString(KEY_USER, null);
            if (json != null) {
                user = new Gson().fromJson(json, User.class);
            }
        }
        return user;
    }

    /** Stores the user; null logs out. */
    public void setUser(User user) {
        this.user = user;
        if (user == null) {
            PreferenceUtil.getInstance().remove(KEY_USER);
        } else {
            PreferenceUtil.getInstance().put(KEY_USER, new Gson().toJson(user));
        }
    }

    public String getUserId() {
        User u = getUser();
        return u == null || u.userId() == null ? "" : u.userId();
    }

    public String getToken() {
        User u = getUser();
        return u == null || u.token() == null ? "" : u.token();
    }

    public String getSid() {
        User u = getUser();
        return u == null || u.sid() == null ? "" : u.sid();
    }

    public String getUserName() {
        User u = getUser();
        return u == null || u.userName() == null ? "" : u.userName();
    }

    public String getImage() {
        User u = getUser();
        return u == null || u.image() == null ? "" : u.image();
    }

    public String getNickName() {
        User u = getUser();
        return u == null || u.name() == null ? "" : u.name();
    }

    /** The user's type, "1" for a registered user; "" when nobody is logged in. */
    public String getUserType() {
        User u = getUser();
        return u == null || u.userType() == null ? "" : u.userType();
    }

    /** The account name the user logs in with. */
    public String getAccount() {
        return getUserName();
    }

    /** The user after a logout: none. */
    public User getDefaultUser() {
        return null;
    }

    /** Reads the stored user again. */
    public void loadUser() {
        user = null;
        getUser();
    }
}
