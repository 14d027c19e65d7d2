/*
 * Collects the method names the SDK sends to its API, one string constant per call, grouped by a
 * dotted prefix: sdk.user for account, login and SMS calls, sdk.game for init and role reporting,
 * sdk.pay for orders and payment state, and sdk.activity for red bags, gifts and codes. The class
 * holds only constants, so callers reference them statically and no instance is ever needed.
 */
package com.obnofen.sdk.models;

/**
 * SDK接口请求方法
 */
public class ApiMethod {

    /**
     * Values are exact, case-sensitive method strings; renaming a constant leaves the request
     * unchanged, while editing a value changes which method is sent.
     */
    public static final String SERVICE_REG = "sdk.user.reg";

    public static final String SERVICE_BIND_PHONE = "sdk.user.bindMobile";

    public static final String SERVICE_GET_SMS = "sdk.user.sms";

    public static final String SERVICE_CHECK_SMS_CODE = "sdk.user.checkUserMobileCode";

    public static final String SERVICE_CHECK_MOBILE_SMS_CODE = "sdk.user.checkSmsMatchMobile";

    public static final String SERVICE_REAL_NAME = "sdk.user.realName";

    public static final String SERVICE_REAL_NAME_TIME_COUNT = "sdk.realName.timing";

    public static final String SERVICE_SEND_SMS_WITH_VERIFYING = "sdk.user.checkMobileSendSms";

    public static final String SERVICE_PHONE_TOKEN_LOGIN = "sdk.user.mobileTokenLogin";

    /**
     * Named for third-party OAuth but sends the mobileOneKeyLogin method, which is distinct from
     * the mobileTokenLogin method above.
     */
    public static final String SERVICE_THIRD_OAUTH_LOGIN = "sdk.user.mobileOneKeyLogin";

    public static final String SERVICE_MOBILE_SMS_LOGIN = "sdk.user.mobileSmsLogin";

    public static final String SERVICE_WECHAT_TOKEN_LOGIN = "sdk.user.tokenLogin";

    public static final String SERVICE_ACCOUNT_LOGIN = "sdk.user.login";

    public static final String SERVICE_WECHAT_LOGIN = "sdk.user.wxLogin";

    public static final String SERVICE_RESET_PASS = "sdk.user.resetPwd";

    public static final String SERVICE_RESET_COMMON_ACCOUNT_PASSWORD = "sdk.user.updatePwd";

    public static final String SERVICE_GET_LOCAL_ACCOUNT_LIST = "sdk.user.getLocalAccount";

    public static final String SERVICE_NOTIFY_INIT = "sdk.game.initsdk";

    /**
     * SERVICE_INIT sends switchState, while the initsdk method is held by SERVICE_NOTIFY_INIT
     * above, so choose by value rather than by name.
     */
    public static final String SERVICE_INIT = "sdk.game.switchState";

    /**
     * Marked deprecated; SERVICE_GET_APP_ORDER is the other order method defined under the same
     * sdk.pay prefix.
     */
    @Deprecated
    public static final String HTTP_GET_ORDER_SERVICE = "sdk.pay.fororder";

    public static final String SERVICE_GET_APP_ORDER = "sdk.pay.getAppOrder";

    public static final String SERVICE_CHECK_ACCOUNT_PASSWORD_EXISTS = "sdk.user.checkIsSetPwd";

    public static final String SERVICE_REPORT_GAME_ROLE_INFO = "sdk.game.enterGame";

    public static final String SERVICE_GET_MINE = "sdk.activity.my";

    /**
     * The original and V2 methods are both kept, so each caller selects the endpoint version by
     * which constant it passes.
     */
    public static final String SERVICE_GET_MINE_V2 = "sdk.activity.myV2";

    public static final String SERVICE_RECEIVE_RED_BAG = "sdk.activity.getReward";

    public static final String SERVICE_EXCHANGE_RED_BAG = "sdk.activity.exchange";

    public static final String SERVICE_EXCHANGE_RED_BAG_V2 = "sdk.activity.exchangeV2";

    public static final String SERVICE_GET_USER_GAIN = "sdk.activity.userGain";

    public static final String SERVICE_GET_USER_GAIN_V2 = "sdk.activity.userGainV2";

    public static final String SERVICE_RED_BAG_DETAIL = "sdk.activity.wdDetail";

    public static final String SERVICE_GET_BIND_CODE = "sdk.activity.getBindCode";

    public static final String SERVICE_GET_PAY_STATE = "sdk.pay.getPayState";

    public static final String SERVICE_CHECK_RESULT = "sdk.pay.query";

    public static final String SERVICE_IMPL_GET_PAY_INFO = "sdk.pay.channelReturn";

    public static final String SERVICE_GET_GIFT_CODE = "sdk.activity.getCdk";

    public static final String SERVICE_GET_GIFT_LIST = "sdk.activity.getGiftList";

}
