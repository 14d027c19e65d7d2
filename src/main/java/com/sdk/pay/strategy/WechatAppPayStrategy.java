/*
 * Launches WeChat payment by handing the order's pay URL to the system as an ACTION_VIEW intent,
 * then turns the returning activity result into a failure or unknown status. pay registers the
 * callback before anything else, so every later report, including those from onActivityResult,
 * goes to that callback. onActivityResult therefore only has a callback to report to after a pay
 * call that got past the null-callback check. selected claims WeChat orders without a referrer and
 * leaves those with one to the H5 strategy.
 */
package com.sdk.pay.strategy;

import static com.sdk.pay.models.PayStatus.PAY_FAILURE;
import static com.sdk.pay.models.PayStatus.PAY_UNKNOWN;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sdk.pay.PaymentLogger;
import com.sdk.pay.callback.PayStrategyCallback;
import com.sdk.pay.models.OrderInfo;
import com.sdk.pay.models.PayChannel;

/**
 * WeChat App方式
 */
public class WechatAppPayStrategy extends AbstractStrategy implements PayStrategy {

    @Override
    public void init(Activity activity) {
    }

    @Override
    public void pay(Activity activity, OrderInfo orderInfo, PayStrategyCallback callback) {
        // A null callback leaves nothing to report to, so it is only logged, and any callback set
        // by an earlier call stays registered.
        if (callback == null) {
            PaymentLogger.warn("WechatAppPayStrategy callback 为空!");
            return;
        }
        setPayStrategyCallback(callback);
        // These checks run after the callback is set so that each rejection below reaches it as
        // PAY_FAILURE.
        if (activity == null) {
            onPayFailure(PAY_FAILURE, "WechatAppPayStrategy#Activity为空");
            return;
        }
        if (orderInfo == null) {
            onPayFailure(PAY_FAILURE, "WechatAppPayStrategy#订单信息为空");
            return;
        }
        if (TextUtils.isEmpty(orderInfo.getPayUrl())) {
            onPayFailure(PAY_FAILURE, "WechatAppPayStrategy#payUrl为空");
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(orderInfo.getPayUrl()));
            // Request code 769 must match the check in onActivityResult. An exception here is
            // logged and reported to the callback as a failure.
            activity.startActivityForResult(intent, REQUEST_CODE_WECHAT_APP);
        } catch (Exception e) {
            PaymentLogger.error(e);
            onPayFailure(PAY_FAILURE, "WechatAppPayStrategy#" + e);
        }
    }

    @Override
    public void onActivityResult(String orderNo, int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored. resultCode and data are never read, so the
        // outcome depends only on orderNo: null or empty gives PAY_FAILURE, anything else gives
        // PAY_UNKNOWN, and both are delivered through onPayFailure.
        if (requestCode != REQUEST_CODE_WECHAT_APP) {
            return;
        }
        if (TextUtils.isEmpty(orderNo)) {
            PaymentLogger.warn("WechatAppPayStrategy#onActivityResult --> 支付失败");
            onPayFailure(PAY_FAILURE, "支付失败");
        } else {
            PaymentLogger.warn("WechatAppPayStrategy#onActivityResult --> 支付结果未知");
            onPayFailure(PAY_UNKNOWN, "支付结果未知");
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean selected(OrderInfo orderInfo) {
        if (orderInfo == null) {
            return false;
        }
        PayChannel payChannel = orderInfo.getPayChannel();
        if (payChannel == null) {
            return false;
        }
        // TextUtils.isEmpty treats null and "" alike, so a WeChat order with either referrer comes
        // here, while a referrer such as "x" sends the order to the H5 strategy.
        String referrer = orderInfo.getReferrer();
        return payChannel.isWechatChannel() && TextUtils.isEmpty(referrer);
    }
}
