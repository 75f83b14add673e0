package com.veldania.priritor.live.model;

/**
 * A series of lives.
 */
public class LiveSeries extends BaseDelegatedMod {

    private String foreshowId;

    public String getForeshowId() {
        return foreshowId;
    }
}
