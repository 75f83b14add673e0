// Part of the replacement for the IM/push SDK (the maker's own, not served): the location report the IM connection sends.
package com.tuita.sdk.im.db.module;

public class AnXunIMLocationBean {

    private String uid;
    private double x;
    private double y;
    private String condition;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }
}
