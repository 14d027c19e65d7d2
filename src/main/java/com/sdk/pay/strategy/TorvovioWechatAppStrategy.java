/*
 * A deprecated WeChat app payment through the shared Torvovio PayApi instance. selected returns
 * false for every order, so it never picks this strategy, but pay still works when called
 * directly. pay stores the callback, registers this strategy's listener, and sends the order's
 * platform order id, payData and payDataType with channel "WX" to toPay. The listener reports
 * results through the inherited onPaySuccess and onPayFailure.
 */
package com.sdk.pay.strategy;

import static com.sdk.pay.models.PayStatus.PAY_CANCEL;
import static com.sdk.pay.models.PayStatus.PAY_FAILURE;
import static com.sdk.pay.models.PayStatus.PAY_UNKNOWN;

import android.app.Activity;
import android.content.Intent;

import com.sdk.pay.PaymentLogger;
import com.sdk.pay.callback.PayStrategyCallback;
import com.sdk.pay.models.OrderInfo;
import com.torvovio.api.PayApi;
import com.torvovio.api.dto.ReqParams;
import com.torvovio.api.dto.RespParams;
import com.torvovio.api.enums.ErrorCode;
import com.torvovio.api.enums.PayStatus;
import com.torvovio.api.listener.PayResultListener;

/**
 * Torvovio 微信APP支付
 */
@Deprecated
public class TorvovioWechatAppStrategy extends AbstractStrategy implements PayStrategy {

    @Override
    public boolean selected(OrderInfo orderInfo) {
        return false;
    }

    @Override
    public void init(Activity activity) {

    }

    @Override
    public void pay(Activity activity, OrderInfo orderInfo, PayStrategyCallback callback) {
        if (callback == null) {
            // Unlike the Alipay strategies, this logs a missing callback at debug level, not warn.
            PaymentLogger.debug("TorvovioWechatAppStrategy callback is null!");
            return;
        }
        setPayStrategyCallback(callback);

        PayApi.getInstance().setPayResultListener(resultListener);
        ReqParams reqParams = new ReqParams();
        // orderInfo is used without a null check and must be non-null.
        reqParams.orderNo = orderInfo.getPaymentPlatformOrderId();
        reqParams.payData = orderInfo.getPayData();
        reqParams.payType = orderInfo.getPayDataType();
        reqParams.payChannel = "WX";

        PayApi.getInstance().toPay(reqParams);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(String payChannel, int requestCode, int resultCode, Intent data) {

    }

    /**
     * Maps SUCCESS to onPaySuccess, CANCEL to PAY_CANCEL, FAIL to PAY_FAILURE, and UNKNOWN or any
     * other status to PAY_UNKNOWN. A null payStatus throws on equals.
     */
    private final PayResultListener resultListener = new PayResultListener() {
        @Override
        public void onPayResult(RespParams respParams) {
            PayStatus payStatus = respParams.payStatus;
            ErrorCode errorCode = respParams.errorCode;
            String errorMsg = respParams.errorMsg;
            if (payStatus.equals(PayStatus.SUCCESS)) {
                onPaySuccess();
            } else if (payStatus.equals(PayStatus.CANCEL)) {
                onPayFailure(PAY_CANCEL, "交易取消");
            } else if (payStatus.equals(PayStatus.FAIL)) {
                onPayFailure(PAY_FAILURE, String.format("交易失败，错误码：%s，错误原因：%s", errorCode, errorMsg));
            } else if (payStatus.equals(PayStatus.UNKNOWN)) {
                onPayFailure(PAY_UNKNOWN, String.format("未知的交易状态: %s", errorMsg));
            } else {
                onPayFailure(PAY_UNKNOWN, "未知的交易状态");
            }
        }
    };
}
