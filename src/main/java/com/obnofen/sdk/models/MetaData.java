/*
 * Holds the manifest meta-data key names used for SDK configuration: implementation SDK and proxy
 * names, registration and auto-login switches, and WeChat and Aliyun phone-auth keys.
 */
package com.obnofen.sdk.models;

/**
 * manifest meta-data配置键
 */
public class MetaData {

    /**
     * meta-data自定义参数,用于接入各个SDK
     */
    public static final String IMPL_SDK_PROXY_NAME = "ImplSdkProxyName";

    public static final String IMPL_SDK_NAME = "ImplSdkName";

    public static final String ACCOUNT_REGISTER_ENABLE = "accountRegisterEnable";

    public static final String IS_AUTO_LOGIN = "isAutoLogin";

    public static final String WECHAT_APP_ID = "hgWechatAppId";

    public static final String ALIYUN_AUTH_PHONE_KEY = "aliyunPhoneKey";
}
