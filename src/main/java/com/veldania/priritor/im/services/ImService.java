package com.veldania.priritor.im.services;

/**
 * The IM connection's account: which user it serves.
 */
public final class ImService {

    private static final ImService instance = new ImService();
    private long userId = -1;

    public static ImService getInstance() {
        return instance;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    /** Leaves the IM server for the token's user. */
    public void logout(String token) {
        userId = -1;
    }
}
