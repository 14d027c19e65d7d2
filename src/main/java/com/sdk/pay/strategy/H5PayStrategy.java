/*
 * Marked deprecated. It matches orders whose channel value equals PayChannel.H5, and its pay only
 * records the callback without starting a payment or reporting a result. init, onDestroy and
 * onActivityResult are empty.
 */
package com.sdk.pay.strategy;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.sdk.pay.PaymentLogger;
import com.sdk.pay.callback.PayStrategyCallback;
import com.sdk.pay.models.OrderInfo;
import com.sdk.pay.models.PayChannel;

/**
 * H5 支付
 */
@Deprecated
public class H5PayStrategy extends AbstractStrategy implements PayStrategy {

    @Override
    public boolean selected(OrderInfo orderInfo) {
        // A null order or a null channel never matches.
        if (orderInfo == null || orderInfo.getPayChannel() == null) {
            return false;
        }
        return TextUtils.equals(orderInfo.getPayChannel().getValue(), PayChannel.H5.getValue());
    }

    @Override
    public void init(Activity activity) {

    }

    @Override
    public void pay(Activity activity, OrderInfo orderInfo, PayStrategyCallback callback) {
        if (callback == null) {
            PaymentLogger.warn("H5PayStrategy callback 为空!");
            return;
        }
        // Nothing in this class calls onPaySuccess or onPayFailure, so the stored callback is held
        // until the next setPayStrategyCallback.
        setPayStrategyCallback(callback);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(String payChannel, int requestCode, int resultCode, Intent data) {

    }
}
