// Replacement for a bean of the IM/push SDK's local store (the maker's own SDK, not served).
package com.tuita.sdk.im.db.module;

import java.io.Serializable;
import java.util.ArrayList;

/** The content of an @mention message: the users named and the text. */
public class AtFriend implements Serializable {
    private ArrayList<UserBean> users;
    private String c;

    public ArrayList<UserBean> getUsers() { return users; }
    public void setUsers(ArrayList<UserBean> users) { this.users = users; }
    public String getC() { return c; }
    public void setC(String c) { this.c = c; }
}
