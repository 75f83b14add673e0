package com.veldania.priritor.live.model;

/**
 * A live item of a list; invokeType and viewType say which kind it is.
 */
public class BaseDelegatedMod {

    private int invokeType;
    private int viewType;

    public int getInvokeType() {
        return invokeType;
    }

    public int getViewType() {
        return viewType;
    }
}
