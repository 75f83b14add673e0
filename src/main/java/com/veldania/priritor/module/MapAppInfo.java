package com.veldania.priritor.module;

/** A named choice with the package that serves it. */
public class MapAppInfo {
    private final String name;
    private final String packageName;

    public MapAppInfo(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }
}
