/*
 * Collects the string constants used to label tracking data in two static nested holders:
 * EventProperty for property keys and EventName for event ids. Every field is a public static
 * final String, so each is a compile-time constant inlined into the classes that use it, and
 * changing a value means rebuilding those callers.
 */
package com.sdk.tracking.base.models;

public class EventConstants {

    public static class EventProperty {

        /**
         * Property keys are lower snake case, while the event ids below are camel case; keep each
         * group's style when adding entries.
         */
        public static final String DEVICE_ID = "device_id";
        public static final String START_TIME = "start_time";
        public static final String DURATION = "duration";
    }

    public static class EventName {

        /**
         * Field names and their string values are worded differently (INIT holds
         * numberOfInitializations), so search by the string value when matching ids seen in stored
         * rows or logs.
         */
        public static final String INIT = "numberOfInitializations"; //初始化数

        public static final String OPEN_PHONE_BINDING_PAGE = "bindMobileButtonTriggers"; //打开手机绑定页面点击数
        public static final String OPEN_PHONE_BINDING_TIPS_PAGE = "bindMobilePromptPopupVisits"; //打开手机绑定提示页面数

        public static final String OPEN_PHONE_LOGIN_PAGE = "mobileLoginPageVisits"; //打开手机登录页面数
        public static final String OPEN_PHONE_SMS_INPUT_PAGE = "smsLoginButtonTriggers"; //打开验证码登录页面数
        public static final String PHONE_LOGIN = "smsLoginButtonValidClicks"; //手机登录

        /**
         * This open and confirm pair covers the one-click login route, separate from the SMS login
         * ids above.
         */
        public static final String OPEN_ALIYUN_PHONE_LOGIN_PAGE = "AliOneclickLoginPageVisits"; //打开一键登录页面数
        public static final String ALIYUN_PHONE_LOGIN = "oneClickLoginValidTriggers"; //一键登录

        public static final String SKIP_PHONE_BINDING = "notBindNowButtonTriggers"; //跳过手机绑定点击数

        public static final String OPEN_FLOAT_WINDOW_HIDDEN_PAGE = "hideFloatPageVisits"; //打开悬浮窗隐藏页面数
        public static final String CANCEL_FLOAT_WINDOW_HIDDEN = "cancelButtonClicks"; //隐藏取消点击数
        public static final String CONFIRM_FLOAT_WINDOW_HIDDEN = "hideButtonClicks"; //隐藏确认点击数

        public static final String OPEN_PAYMENT_PAGE = "paymentPageVisits"; //打开支付页面数
        public static final String START_PAYMENT = "paymentPageConfirmPaymentValidClicks"; //支付点击数
        public static final String CLOSE_PAYMENT_PAGE = "paymentPageCloseButtonClicks"; //关闭支付页面数

        public static final String OPEN_REAL_NAME_AUTH_PAGE = "realNameAuthenticationPopupVisits"; //打开实名认证页面数
        public static final String REAL_NAME_AUTH = "realNameAuthenticationButtonValidClicks"; //实名认证

        public static final String PHONE_SMS_AUTH_RESEND = "verificationCodePopupResendClicks"; //手机验证码重新发送点击数
        public static final String PHONE_SMS_AUTH_PAGE_DURATION = "verificationCodePopupTotalDuration"; //手机验证码页面总停留时间
    }
}
