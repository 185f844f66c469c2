package com.milevan.tobestar.model;

import android.os.CountDownTimer;

/**
 * A countdown on the thread that makes it (the main thread) that can be stopped: onTick every
 * countDownInterval ms with the time left, then onFinish.
 */
public abstract class CustomCountDownTimer extends CountDownTimer {

    public CustomCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void stop() {
        cancel();
    }
}
