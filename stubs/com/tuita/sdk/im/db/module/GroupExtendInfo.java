// Replacement for a bean of the IM/push SDK's local store (the maker's own SDK, not served).
package com.tuita.sdk.im.db.module;

import java.io.Serializable;
import java.util.List;

/** A group's extra settings: the circles bound to it. */
public class GroupExtendInfo implements Serializable {
    private List<ImToCricle> circle_boundCircleList;

    public List<ImToCricle> getCircle_boundCircleList() { return circle_boundCircleList; }
}
