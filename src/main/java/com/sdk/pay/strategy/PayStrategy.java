package com.sdk.pay.strategy;

import android.app.Activity;
import android.content.Intent;

import com.sdk.pay.callback.PayStrategyCallback;
import com.sdk.pay.models.OrderInfo;

/**
 * 支付策略模式
 */
public interface PayStrategy {

    /**
     * 微信 APP 支付
     */
    int REQUEST_CODE_WECHAT_APP = 769;

    /**
     * 微信 APP H5 支付
     */
    int REQUEST_CODE_WECHAT_APP_VIA_H5 = 770;

    /**
     * 支付宝 APP H5 支付
     */
    int REQUEST_CODE_ALIPAY_APP_VIA_H5 = 771;


    /**
     * 是否选中支付通道
     *
     * @param orderInfo 订单信息
     * @return true -> 选中
     */
    boolean selected(OrderInfo orderInfo);

    /**
     * 初始化
     *
     * @param activity 应用的主要 Activity
     */
    void init(Activity activity);

    /**
     * 立即支付
     *
     * @param activity  应用主要的 Activity
     * @param orderInfo 订单信息
     * @param callback  回调函数
     */
    void pay(Activity activity, OrderInfo orderInfo, PayStrategyCallback callback);

    /**
     * 如果需要跳到其他的 Activity 并需要返回支付结果，需在 Activity#onActivityResult 方法中调用此方法
     *
     * @see android.app.Activity#onActivityResult(int, int, Intent)
     */
    void onActivityResult(String payChannel, int requestCode, int resultCode, Intent data);

    /**
     * 销毁时调用该方法
     */
    void onDestroy();
}
