package com.sdk.common.utils;

import android.os.CountDownTimer;

import com.sdk.common.interfaces.ICountDownListener;

/**
 * A restartable countdown that reports to an ICountDownListener once a second and at the end.
 * isStart() is true from start() until the countdown finishes or is cancelled. Must be used from a
 * thread with a Looper (the main thread).
 */
public class CountTimeUtils {

    private static final long COUNT_DOWN_INTERVAL = 1000;

    private final CountDownTimer countDownTimer;
    private boolean isStart;

    public CountTimeUtils(long millisInFuture, final ICountDownListener listener) {
        countDownTimer = new CountDownTimer(millisInFuture, COUNT_DOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                isStart = false;
                listener.onFinish();
            }
        };
    }

    public void start() {
        isStart = true;
        countDownTimer.start();
    }

    public void cancel() {
        isStart = false;
        countDownTimer.cancel();
    }

    public boolean isStart() {
        return isStart;
    }
}
