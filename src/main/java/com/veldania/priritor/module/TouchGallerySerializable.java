package com.veldania.priritor.module;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The images of the full view and the one to show first.
 */
public class TouchGallerySerializable implements Serializable {

    private ArrayList<String> items;
    private int clickIndex;

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = new ArrayList<>(items);
    }

    public int getClickIndex() {
        return clickIndex;
    }

    public void setClickIndex(int clickIndex) {
        this.clickIndex = clickIndex;
    }
}
