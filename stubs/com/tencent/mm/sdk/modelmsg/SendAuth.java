// Stands in for the old WeChat SDK's authorization request (not served).
package com.tencent.mm.sdk.modelmsg;

public final class SendAuth {

    public static class Req {
        public String scope;
        public String state;
    }
}
