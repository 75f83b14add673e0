package com.veldania.priritor.live.net.resp;

/**
 * The answer of the live sign request.
 */
public class LiveGetSignResp {

    private String signId;

    public String getSignId() {
        return signId;
    }
}
