// Stands in for the Weibo SDK's authorization error (not served).
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {

    public String getErrorMessage() {
        return "Weibo sign-in is not available";
    }
}
