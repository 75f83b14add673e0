package com.priritor.platform.live;

/**
 * The screen that shows the live room's controls.
 */
public interface AnXunLiveView {

    void showChangeToLocalButton(boolean flag);
}
