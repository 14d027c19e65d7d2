package com.sdk.pay.strategy;

import android.os.Handler;
import android.os.Looper;

import com.sdk.pay.PaymentLogger;
import com.sdk.pay.callback.PayStrategyCallback;

public abstract class AbstractStrategy {

    /**
     * Results are posted to the main looper, so callbacks always run on the UI thread, even when
     * raised from a worker thread.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    private PayStrategyCallback callback;

    public PayStrategyCallback getPayStrategyCallback() {
        return callback;
    }

    /**
     * With no callback set, the outcome is only logged and then dropped; the same holds for
     * success. A callback serves one payment: it is let go once it has been handed a result.
     */
    public void onPayFailure(int requestCode, String errorMsg) {
        PayStrategyCallback callback = this.callback;
        this.callback = null;
        if (callback == null) {
            PaymentLogger.debug(String.format("%s onPayFailure invoke failure, PayStrategyCallback == null, code = %s, msg = %s", getClass().getSimpleName(), requestCode, errorMsg));
            return;
        }
        mainHandler.post(() -> callback.onFailure(requestCode, errorMsg));
    }

    public void onPaySuccess() {
        PayStrategyCallback callback = this.callback;
        this.callback = null;
        if (callback == null) {
            PaymentLogger.debug(String.format("%s mPayStrategyCallback == null", getClass().getSimpleName()));
            return;
        }
        mainHandler.post(() -> callback.onSuccess());
    }

    public void setPayStrategyCallback(PayStrategyCallback callback) {
        this.callback = callback;
    }
}
