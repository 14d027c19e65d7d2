package com.sdk.phoneauth.base.interfaces;

/**
 * Receives outcomes of the phone-number auth flow. onSignInSwitch receives AuthSDKConfig sign-in
 * types 0 to 2, and cancelling is reported through onAuthCancel instead.
 */
public interface PhoneAuthCallback {

    /**
     * 运营商AccessToken获取失败
     *
     * @param code        错误码
     * @param description 错误描述
     */
    void onTokenFailure(int code, String description);

    /**
     * 运营商AccessToken获取成功
     *
     * @param token       AccessToken
     * @param description 获取结果
     */
    void onTokenSuccess(String token, String description);

    /**
     * 拉起授权页失败，可重试或者更换登录方式
     */
    void onServiceNotAvailable();

    /**
     * 授权页切换登录方式
     *
     * @param signInType 用户选择的登录方式
     *                   {@link com.sdk.phoneauth.base.common.AuthSDKConfig#TYPE_SIGN_IN_PHONE_NUMBER} 手机号一键登录
     *                   {@link com.sdk.phoneauth.base.common.AuthSDKConfig#TYPE_SIGN_IN_ACCOUNT} 账号登录
     *                   {@link com.sdk.phoneauth.base.common.AuthSDKConfig#TYPE_SIGN_IN_WECHAT} 微信登录
     */
    void onSignInSwitch(int signInType);

    /**
     * 取消授权
     */
    void onAuthCancel();

}
