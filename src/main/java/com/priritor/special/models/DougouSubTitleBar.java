package com.priritor.special.models;

/**
 * One short-video category: its id and the name shown on its tab.
 */
public class DougouSubTitleBar {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
