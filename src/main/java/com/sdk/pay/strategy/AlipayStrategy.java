/*
 * Runs an Alipay payment through the Alipay SDK's PayTask and turns the SDK's result map into
 * success or failure for the caller's callback. init must run before pay, because pay reports a
 * failure when no PayTask exists yet. payV2 hands back the result map only once the payment ends,
 * so pay runs it on a new thread. The outcome goes through the inherited onPaySuccess and
 * onPayFailure, which post it to the main thread and clear the callback.
 */
package com.sdk.pay.strategy;

import static com.sdk.pay.models.PayStatus.PAY_CANCEL;
import static com.sdk.pay.models.PayStatus.PAY_FAILURE;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.sdk.pay.PaymentLogger;
import com.sdk.pay.callback.PayStrategyCallback;
import com.sdk.pay.models.OrderInfo;
import com.sdk.pay.models.PayChannel;

import java.util.Map;

/**
 * 支付宝支付
 */
public class AlipayStrategy extends AbstractStrategy implements PayStrategy {

    /**
     * Built in init from the activity and null until then.
     */
    private PayTask payTask;

    @Override
    public boolean selected(OrderInfo orderInfo) {
        if (orderInfo == null) {
            return false;
        }
        PayChannel payChannel = orderInfo.getPayChannel();
        if (payChannel == null) {
            return false;
        }
        return TextUtils.equals(payChannel.getValue(), PayChannel.Alipay.getValue());
    }

    @Override
    public void init(Activity activity) {
        payTask = new PayTask(activity);
    }

    @Override
    public void pay(Activity activity, final OrderInfo orderInfo, PayStrategyCallback callback) {
        // Without a callback nothing is started and no result is reported; only a warning is
        // logged.
        if (callback == null) {
            PaymentLogger.warn("AlipayStrategy callback 为空!");
            return;
        }
        // Stored before the checks below so that their failures reach this callback.
        setPayStrategyCallback(callback);

        if (payTask == null) {
            onPayFailure(PAY_FAILURE, "AlipayStrategy#未正确初始化");
            return;
        }

        if (orderInfo == null) {
            onPayFailure(PAY_FAILURE, "AlipayStrategy#订单信息为空");
            return;
        }
        String payData = orderInfo.getPayData();

        // 支付宝支付
        new Thread(() -> {
            Map<String, String> result = payTask.payV2(payData, true);
            // A null or empty map means the SDK gave no result.
            if (result == null || result.isEmpty()) {
                onPayFailure(PAY_FAILURE, "调起支付失败");
                return;
            }
            String resultStatus = result.get("resultStatus");
            String resultData = result.get("result");
            String resultMemo = result.get("memo");
            // 支付宝支付成功时， resultStatus为 9000
            if (TextUtils.isEmpty(resultStatus)) {
                onPayFailure(PAY_FAILURE, "支付结果状态为空");
                return;
            }
            // Only 9000 counts as success; 6001 is reported as PAY_CANCEL, while 6002 and any
            // other status are failures with different messages.
            switch (resultStatus) {
                case "9000":
                    onPaySuccess();
                    break;
                case "6001":
                    onPayFailure(PAY_CANCEL, "用户取消");
                    break;
                case "6002":
                    onPayFailure(PAY_FAILURE, "网络连接出错");
                    break;
                default:
                    onPayFailure(PAY_FAILURE, "支付不成功");
                    break;
            }
        }).start();
    }

    @Override
    public void onActivityResult(String payChannel, int requestCode, int resultCode, Intent data) {
        // 支付宝支付不需要重写此方法
    }

    @Override
    public void onDestroy() {

    }
}
