/*
 * A CountDownTimer that drives a button: each tick disables it and shows the whole seconds left,
 * and the finish enables it again and restores its text resource. Backgrounds change only when
 * setBackgrounds has given non-zero ids.
 */
package com.veldania.priritor.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Counts down on the SMS code button: disabled with the seconds left while counting, enabled
 * again with its text at the end.
 */
public class CountDownHelper extends CountDownTimer {

    private final Button button;
    private final int textRes;
    private int countingBackground;
    private int idleBackground;

    public CountDownHelper(long millisInFuture, long countDownInterval, Button button, int textRes, int unused) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.textRes = textRes;
    }

    public void setBackgrounds(int idleBackground, int countingBackground) {
        this.idleBackground = idleBackground;
        this.countingBackground = countingBackground;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Integer division floors: 59,500 ms left shows "59s".
        button.setText(millisUntilFinished / 1000 + "s");
        if (countingBackground != 0) {
            button.setBackgroundResource(countingBackground);
        }
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        // setText with an int takes it as a string resource id.
        button.setText(textRes);
        if (idleBackground != 0) {
            button.setBackgroundResource(idleBackground);
        }
    }
}
