package com.veldania.priritor.live.model;

/**
 * An image of the foreshow header.
 */
public class RollImgList {

    private String image;
    private String title;

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}
