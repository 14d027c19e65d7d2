/*
 * Pays through a ChinaUms Alipay H5 page. pay stores the callback and shows an
 * AppPayLauncherWebDialog for the order, and the outcome comes later through onActivityResult, not
 * from pay. init and onDestroy do nothing.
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
import com.sdk.pay.models.PayChannel;
import com.sdk.pay.ui.app.AppPayLauncherWebDialog;

/**
 * ChinaUms 支付宝H5支付
 */
public class ChinaUmsAlipayH5Strategy extends AbstractStrategy implements PayStrategy {

    @Override
    public void onActivityResult(String payChannel, int requestCode, int resultCode, Intent data) {
        // Only REQUEST_CODE_ALIPAY_APP_VIA_H5 (771) is handled; any other request code is ignored
        // and the stored callback stays set.
        switch (requestCode) {
            case REQUEST_CODE_ALIPAY_APP_VIA_H5: {
                // A null or empty payChannel is reported as failure; any other value gives
                // PAY_UNKNOWN, because this path carries no confirmed result. resultCode and data
                // are never read.
                if (TextUtils.isEmpty(payChannel)) {
                    PaymentLogger.warn("ChinaUmsAlipayH5Strategy#onActivityResult --> 支付失败");
                    onPayFailure(PAY_FAILURE, "支付失败");
                    return;
                }
                PaymentLogger.warn("ChinaUmsAlipayH5Strategy#onActivityResult --> 支付结果未知");
                onPayFailure(PAY_UNKNOWN, "支付结果未知");
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void pay(Activity activity, OrderInfo orderInfo, PayStrategyCallback callback) {
        if (callback == null) {
            PaymentLogger.warn("ChinaUmsAlipayH5Strategy callback 为空!");
            return;
        }
        setPayStrategyCallback(callback);

        // The dialog gets the activity and order as passed; orderInfo is not checked for null
        // here.
        AppPayLauncherWebDialog dialog = new AppPayLauncherWebDialog(activity, orderInfo);
        dialog.show();
    }

    @Override
    public void init(Activity activity) {

    }

    @Override
    public boolean selected(OrderInfo orderInfo) {
        if (orderInfo == null || orderInfo.getPayChannel() == null) {
            return false;
        }
        return TextUtils.equals(orderInfo.getPayChannel().getValue(), PayChannel.ChinaUmsAlipayH5.getValue());
    }

    @Override
    public void onDestroy() {

    }
}
