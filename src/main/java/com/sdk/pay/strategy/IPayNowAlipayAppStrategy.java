/*
 * Pays with Alipay through the IpaynowPlugin SDK. init gets the plugin for the activity together
 * with its default loading view. pay stores the callback, hands the order's payData to the plugin
 * with this object registered as the result receiver, and returns. The plugin later calls
 * onIpaynowTransResult or onPluginError, and their outcomes reach the callback through the
 * inherited onPaySuccess and onPayFailure. onDestroy passes activity teardown on to the plugin.
 */
package com.sdk.pay.strategy;

import static com.sdk.pay.models.PayStatus.PAY_CANCEL;
import static com.sdk.pay.models.PayStatus.PAY_FAILURE;
import static com.sdk.pay.models.PayStatus.PAY_UNKNOWN;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.view.IpaynowLoading;
import com.sdk.pay.PaymentLogger;
import com.sdk.pay.callback.PayStrategyCallback;
import com.sdk.pay.models.OrderInfo;
import com.sdk.pay.models.PayChannel;

/**
 * Implements ReceivePayResult so that pay can register this instance as the plugin's result
 * receiver.
 */
public class IPayNowAlipayAppStrategy extends AbstractStrategy implements PayStrategy, ReceivePayResult {

    /**
     * Taken from the plugin in init and reused as the custom loading view on every pay.
     */
    private IpaynowLoading loading;
    private IpaynowPlugin plugin;

    @Override
    public boolean selected(OrderInfo orderInfo) {
        if (orderInfo == null || orderInfo.getPayChannel() == null) {
            return false;
        }
        return TextUtils.equals(orderInfo.getPayChannel().getValue(), PayChannel.IPayNowAlipayApp.getValue());
    }

    @Override
    public void init(Activity activity) {
        plugin = IpaynowPlugin.getInstance().init(activity);
        plugin.unCkeckEnvironment();
        // 初始化loading
        loading = plugin.getDefaultLoading();
    }

    @Override
    public void pay(Activity activity, final OrderInfo orderInfo, PayStrategyCallback callback) {
        if (callback == null) {
            PaymentLogger.warn("IPayNowAlipayStrategy callback is null!");
            return;
        }
        setPayStrategyCallback(callback);

        // plugin stays null until init has run, so init must come before pay.
        if (plugin == null) {
            onPayFailure(PAY_FAILURE, "IPayNowAlipayStrategy#未正常初始化");
            return;
        }

        if (orderInfo == null) {
            onPayFailure(PAY_FAILURE, "IPayNowAlipayStrategy#订单信息为空");
            return;
        }
        String payData = orderInfo.getPayData();
        PaymentLogger.debug("IPayNowAlipayStrategy 开始支付, payData = " + payData);
        // 通过IpaynowLoading 定制loading页面，再调用SDK支付方法
        plugin.setCustomLoading(loading).setCallResultReceiver(this).pay(payData);
    }

    @Override
    public void onActivityResult(String payChannel, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {
        // Does nothing when init never ran.
        if (plugin != null) {
            plugin.onActivityDestroy();
        }
    }

    /**
     * 支付结果
     */
    @Override
    public void onIpaynowTransResult(ResponseParams response) {
        String respCode = response.respCode;
        String respMsg = response.respMsg;
        String errorCode = response.errorCode;

        // respCode must be non-null, because a switch on a null String throws
        // NullPointerException. "02" maps to PAY_CANCEL. Unlisted codes fall to PAY_UNKNOWN with
        // code and message joined by a newline; for example, respCode "99" with respMsg "x" gives
        // "respCode=99\nrespMsg=x".
        switch (respCode) {
            case "00":
                // 交易成功
                onPaySuccess();
                break;
            case "01":
                // 交易失败
                onPayFailure(PAY_FAILURE, String.format("交易失败：errorCode=%s, errorMsg=%s", errorCode, respMsg));
                break;
            case "02":
                // 取消支付
                onPayFailure(PAY_CANCEL, "交易取消");
                break;
            case "03":
                // 支付未知
                onPayFailure(PAY_FAILURE, String.format("交易未知：errorCode=%s, errorMsg=%s", errorCode, respMsg));
                break;
            default:
                onPayFailure(PAY_UNKNOWN, "respCode=" + respCode + "\n" + "respMsg=" + respMsg);
                break;
        }
    }

    /**
     * A plugin error is logged and reported to the payment callback as a failure (769).
     */
    @Override
    public void onPluginError(Throwable error) {
        // The same toString text is both logged and used as the failure message.
        PaymentLogger.debug(error.toString());
        onPayFailure(PAY_FAILURE, error.toString());
    }
}
