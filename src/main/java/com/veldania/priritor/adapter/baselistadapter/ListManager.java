package com.veldania.priritor.adapter.baselistadapter;

/**
 * The list of a ball page; a paused list loads no more while its page is not shown.
 */
public class ListManager {

    private boolean paused;

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return paused;
    }
}
