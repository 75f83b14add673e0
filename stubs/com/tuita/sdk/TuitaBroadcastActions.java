// Replacement for the IM/push SDK's broadcast names (the maker's own SDK, not served).
package com.tuita.sdk;

public final class TuitaBroadcastActions {

    /** The one broadcast the SDK sends; its extra "data" is a message in JSON, whose "action" says what happened. */
    public static final String ACTION_MESSAGE = "com.tuita.sdk.action.message";
    public static final String ACTION_TIP = "com.tuita.sdk.action.tip";
    /** A message from the IM server, extra "data" in JSON: stored, then handed on as ACTION_MESSAGE with action new_message. */
    public static final String ACTION_RECEIVE = "com.tuita.sdk.action.receive";

    public static final String ACTION_NEW_MESSAGE = "new_message";
    public static final String ACTION_LOCAL_MESSAGE = "local_message";
    public static final String ACTION_SEND_SUCCESS = "send_success";
    public static final String ACTION_SEND_FAILED = "send_failed";
    public static final String ACTION_REFRESH = "refresh";

    /** Shortest time between two vibrations for arriving messages, in ms. */
    public static final long VIBRATE_INTERVAL = 3000;

    private TuitaBroadcastActions() {
    }
}
