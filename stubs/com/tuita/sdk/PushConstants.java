// Replacement for the IM/push SDK's live-room push names (the maker's own SDK, not served).
package com.tuita.sdk;

/** Broadcasts for the live room; each carries the pushed JSON as extra "data". */
public final class PushConstants {

    /** {"groupId": room}: enter the group's live room. */
    public static final String ACTION_ENTER_ROOM = "com.tuita.sdk.action.enter_room";
    /** {"gid": room}: leave the live room. */
    public static final String ACTION_LEAVE_ROOM = "com.tuita.sdk.action.leave_room";
    /** {"info": {"ack": n, "vid": user}}: a member's permission in the room. */
    public static final String ACTION_REQUEST_AUTH = "com.tuita.sdk.action.request_auth";

    private PushConstants() {
    }
}
