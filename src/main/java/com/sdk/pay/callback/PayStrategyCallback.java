/*
 * Reports the outcome of a payment attempt: plain success, or failure with a code and a message.
 */
package com.sdk.pay.callback;

public interface PayStrategyCallback {
    public void onSuccess();

    public void onFailure(int statusCode, String errorMsg);
}
