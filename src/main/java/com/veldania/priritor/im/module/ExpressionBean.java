package com.veldania.priritor.im.module;

import java.io.Serializable;

/** One expression (GIF) of a package: its name, the file sent and its address on the server. */
public class ExpressionBean implements Serializable {
    private String eName;
    private String eSendUrl;
    private String eCloundUrl;

    public String geteName() { return eName; }
    public String geteSendUrl() { return eSendUrl; }
    public String geteCloundUrl() { return eCloundUrl; }
}
