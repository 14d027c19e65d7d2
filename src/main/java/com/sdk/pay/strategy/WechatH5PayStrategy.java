/*
 * Runs WeChat payment for orders that carry a referrer by opening a full-screen
 * AppPayLauncherWebDialog that loads the pay page, then maps the later activity result to a
 * status. The callback is set in pay, before the dialog is shown, so onActivityResult can only
 * report after pay has run with a non-null callback.
 */
package com.sdk.pay.strategy;

import static com.sdk.pay.models.PayStatus.PAY_FAILURE;
import static com.sdk.pay.models.PayStatus.PAY_UNKNOWN;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.sdk.pay.PaymentLogger;
import com.sdk.pay.callback.PayStrategyCallback;
import com.sdk.pay.models.OrderInfo;
import com.sdk.pay.ui.app.AppPayLauncherWebDialog;

/**
 * WeChat H5方式
 */
public class WechatH5PayStrategy extends AbstractStrategy implements PayStrategy {

    @Override
    public void init(Activity activity) {
    }

    @Override
    public void pay(Activity activity, OrderInfo orderInfo, PayStrategyCallback callback) {
        if (callback == null) {
            PaymentLogger.debug("WechatH5PayStrategy callback 为空!");
            return;
        }
        setPayStrategyCallback(callback);
        // Activity and orderInfo are passed on as given; the dialog reads the order's pay channel,
        // pay URL and referrer when it loads.
        AppPayLauncherWebDialog dialog = new AppPayLauncherWebDialog(activity, orderInfo);
        dialog.show();
    }

    @Override
    public void onActivityResult(String orderNo, int requestCode, int resultCode, Intent data) {
        // Only the H5-launched request code is handled. As in the App strategy, an empty orderNo
        // means PAY_FAILURE and any other value means PAY_UNKNOWN, with resultCode and data
        // unused.
        if (requestCode != REQUEST_CODE_WECHAT_APP_VIA_H5) {
            return;
        }
        if (TextUtils.isEmpty(orderNo)) {
            PaymentLogger.warn("WechatH5PayStrategy#onActivityResult --> 支付失败");
            onPayFailure(PAY_FAILURE, "支付失败");
        } else {
            PaymentLogger.warn("WechatH5PayStrategy#onActivityResult --> 支付结果未知");
            onPayFailure(PAY_UNKNOWN, "支付结果未知");
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean selected(OrderInfo orderInfo) {
        if (orderInfo == null || orderInfo.getPayChannel() == null) {
            return false;
        }
        // This is the counterpart of the App strategy's test: a WeChat order qualifies only when
        // its referrer is non-empty, so one order never matches both.
        String referrer = orderInfo.getReferrer();
        return orderInfo.getPayChannel().isWechatChannel() && !TextUtils.isEmpty(referrer);
    }
}
