/*
 * Declares the public contract of the tracking SDK. It starts with an init step that takes the
 * host activity, app id, app secret and session id, plus an overload that also takes an event
 * tracking URL, and hasInitialized reports whether init has run. After that come settings for the
 * upload interval and the login uid, and a generic trackEvent that takes an event id and optional
 * JSON properties. There is also a page start and finish pair keyed by page name, and a set of
 * no-argument methods, one per fixed screen or action such as payment, login or real-name steps.
 */
package com.sdk.tracking.base.interfaces;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Implementations choose the event id behind each no-argument method. Nothing in this interface
 * ties a method to a string, so callers need only the method, never the id.
 */
public interface IEventTrackManager {

    /**
     * 初始化 EventTrack SDK
     */
    void init(final Activity activity, final String appId, final String appSecret, final String sessionId);

    /**
     * 初始化 EventTrack SDK
     */
    void init(final Activity activity, final String appId, final String appSecret, final String sessionId, final String eventTrackingUrl);

    /**
     * 判断 EventTrack SDK 是否已完成初始化
     */
    boolean hasInitialized();

    /**
     * 设置日志上传间隔
     */
    void setUploadInterval(int uploadInterval);

    /**
     * 设置登录UID
     */
    void setLoginUid(String uid);

    /**
     * 上传事件
     *
     * @param eventId
     */
    void trackEvent(final String eventId);

    /**
     * 上传事件
     *
     * @param eventId
     */
    void trackEvent(final String eventId, JSONObject properties);

    /**
     * 登出事件
     */
    void trackEventLogout();

    /**
     * 页面开始页面停留统计事件
     */
    void trackEventPageStart(final String pageName);

    /**
     * 页面结束页面停留统计事件
     */
    void trackEventPageFinish(final String pageName);

    /**
     * 初始化事件
     */
    void trackEventInit();

    /**
     * 打开手机绑定页面事件
     */
    void trackEventOpenPhoneBindingPage();

    /**
     * 打开手机绑定提示页面事件
     */
    void trackEventOpenPhoneBindingTipsPage();

    /**
     * 打开手机登录页面事件
     */
    void trackEventOpenPhoneLoginPage();

    /**
     * 打开验证码登录页面事件
     */
    void trackEventOpenPhoneSMSAuthPage();

    /**
     * 手机登录事件
     */
    void trackEventPhoneLogin();

    /**
     * 打开一键登录页面事件
     */
    void trackEventOpenAliyunPhoneAuthPage();

    /**
     * 一键登录事件
     */
    void trackEventAliyunLogin();

    /**
     * 跳过手机绑定事件
     */
    void trackEventSkipPhoneBinding();

    /**
     * 打开悬浮窗隐藏页面事件
     */
    void trackEventOpenFloatWindowHiddenPage();

    /**
     * 取消隐藏悬浮窗事件
     */
    void trackEventCancelFloatWindowHidden();

    /**
     * 确认隐藏悬浮窗事件
     */
    void trackEventConfirmFloatWindowHidden();

    /**
     * 打开支付页面事件
     */
    void trackEventOpenPaymentPage();

    /**
     * 开始支付事件
     */
    void trackEventStartPayment();

    /**
     * 关闭支付页面事件
     */
    void trackEventClosePaymentPage();

    /**
     * 打开实名认证页面事件
     */
    void trackEventOpenRealNameAuthPage();

    /**
     * 实名认证事件
     */
    void trackEventRealNameAuth();

    /**
     * 手机验证码重新发送事件
     */
    void trackEventSMSResend();
}
