package com.veldania.priritor.im.module;

import java.io.Serializable;

/** An expression package as the add and delete broadcasts name it. */
public class PackageBean implements Serializable {
    private String packageId;

    public String getPackageId() { return packageId; }
}
