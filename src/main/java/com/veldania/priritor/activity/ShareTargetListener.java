package com.veldania.priritor.activity;

/**
 * Told which entry of the share panel was picked.
 */
public interface ShareTargetListener {

    void onShareTargetPicked(int index);
}
