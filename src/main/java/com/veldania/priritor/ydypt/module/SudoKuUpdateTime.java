package com.veldania.priritor.ydypt.module;

/**
 * When the sudoku home page last changed on the server (a time in milliseconds, as text) and
 * whether it has a data area ("1") that goes stale by itself.
 */
public class SudoKuUpdateTime {

    private String latestTime;
    private String hasDataArea;

    public String getLatestTime() {
        return latestTime;
    }

    public String getHasDataArea() {
        return hasDataArea;
    }
}
