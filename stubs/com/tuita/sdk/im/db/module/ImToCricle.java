// Replacement for a bean of the IM/push SDK's local store (the maker's own SDK, not served).
package com.tuita.sdk.im.db.module;

import java.io.Serializable;

/** A circle bound to a group: 0 an interest circle, 1 a circle by id. */
public class ImToCricle implements Serializable {
    private int type;
    private long interestId;
    private String interestName;
    private String interestLogo;
    private String keyword;
    private String srpId;

    public int getType() { return type; }
    public long getInterestId() { return interestId; }
    public String getInterestName() { return interestName; }
    public String getInterestLogo() { return interestLogo; }
    public String getKeyword() { return keyword; }
    public String getSrpId() { return srpId; }
}
