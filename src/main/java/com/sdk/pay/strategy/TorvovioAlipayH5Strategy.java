/*
 * Pays with Alipay H5 through the shared Torvovio PayApi instance, sending the order's payUrl
 * instead of its payData. pay stores the callback, registers this strategy's listener and fills a
 * ReqParams with the platform order id and payUrl. It rejects an empty payUrl as a failure, picks
 * a payType from the URL's prefix and calls toPay with channel "ALI". The listener maps PayStatus
 * values onto the inherited success and failure reporting, which clears the callback after one
 * result. Orders are picked when their channel value equals PayChannel.TengtranAlipayH5.
 */
package com.sdk.pay.strategy;

import static com.sdk.pay.models.PayStatus.PAY_CANCEL;
import static com.sdk.pay.models.PayStatus.PAY_FAILURE;
import static com.sdk.pay.models.PayStatus.PAY_UNKNOWN;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.sdk.pay.PaymentLogger;
import com.sdk.pay.callback.PayStrategyCallback;
import com.sdk.pay.models.OrderInfo;
import com.sdk.pay.models.PayChannel;
import com.torvovio.api.PayApi;
import com.torvovio.api.dto.ReqParams;
import com.torvovio.api.dto.RespParams;
import com.torvovio.api.enums.ErrorCode;
import com.torvovio.api.enums.PayStatus;
import com.torvovio.api.listener.PayResultListener;

public class TorvovioAlipayH5Strategy extends AbstractStrategy implements PayStrategy {

    @Override
    public boolean selected(OrderInfo orderInfo) {
        if (orderInfo == null || orderInfo.getPayChannel() == null) {
            return false;
        }
        return TextUtils.equals(orderInfo.getPayChannel().getValue(), PayChannel.TengtranAlipayH5.getValue());
    }

    @Override
    public void init(Activity activity) {

    }

    @Override
    public void pay(Activity activity, OrderInfo orderInfo, PayStrategyCallback callback) {
        if (callback == null) {
            PaymentLogger.warn("TorvovioAlipayH5Strategy callback is null!");
            return;
        }
        setPayStrategyCallback(callback);

        // Registered before the URL check, so a rejected payUrl still leaves this listener set on
        // PayApi.
        PayApi.getInstance().setPayResultListener(resultListener);
        ReqParams reqParams = new ReqParams();
        reqParams.orderNo = orderInfo.getPaymentPlatformOrderId();
        reqParams.payData = orderInfo.getPayUrl();
        String payUrl = orderInfo.getPayUrl();
        if (TextUtils.isEmpty(payUrl)) {
            onPayFailure(PAY_FAILURE, "TorvovioAlipayH5Strategy payURL为空");
            return;
        }
        // http(s) 链接为 "1"，其余为 "2"
        reqParams.payType = payUrl.startsWith("https://") || payUrl.startsWith("http://") ? "1" : "2";
        reqParams.payChannel = "ALI";

        PayApi.getInstance().toPay(reqParams);
    }

    @Override
    public void onActivityResult(String payChannel, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * equals is called on payStatus, so a null status throws. FAIL formats errorCode and errorMsg
     * through %s; for example, code E with message m gives "交易失败，错误码：E，错误原因：m". UNKNOWN and any
     * unlisted status both give PAY_UNKNOWN.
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
