package com.veldania.priritor.im.module;

import java.io.Serializable;

/** A GIF offered in the expression panel. */
public class GifBean implements Serializable {
    private String url;
}
