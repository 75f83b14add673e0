// Replacement for the IM/push SDK's session state (the maker's own SDK, not served).
package com.tuita.sdk;

public final class TuitaSession {

    /** Id of the chat on screen, "" when none. */
    public static String chattingId = "";

    private TuitaSession() {
    }
}
