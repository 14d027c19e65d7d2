package com.sdk.common.interfaces;

/**
 * Callbacks of a CountTimeUtils countdown.
 */
public interface ICountDownListener {

    void onTick(long millisUntilFinished);

    void onFinish();
}
