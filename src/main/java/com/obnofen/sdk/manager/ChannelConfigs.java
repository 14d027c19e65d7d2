/*
 * Reads channel settings from the app's meta-data through MetaDataUtils, passing an empty string
 * or false as the default for each key.
 */
package com.obnofen.sdk.manager;

import android.content.Context;

import com.obnofen.sdk.utils.Logger;
import com.sdk.common.utils.MetaDataUtils;

/**
 * 渠道配置
 */
public class ChannelConfigs {
    public static String getImplSdkName(Context context) {
        return MetaDataUtils.loadMetaDataValue(context, "ImplSdkName", "");
    }

    public static String getImplSdkProxyName(Context context) {
        return MetaDataUtils.loadMetaDataValue(context, "ImplSdkProxyName", "");
    }

    public static boolean isAutoLogin(Context context) {
        return MetaDataUtils.loadMetaDataValue(context, "isAutoLogin", false);
    }

    /**
     * The only reader here that catches exceptions: a failure while loading is logged and reported
     * as false.
     */
    public static boolean accountRegisterEnable(Context context) {
        try {
            return MetaDataUtils.loadMetaDataValue(context, "accountRegisterEnable", false);
        } catch (Exception e) {
            Logger.error(e);
            return false;
        }
    }

    public static String getWechatAppId(Context context) {
        return MetaDataUtils.loadMetaDataValue(context, "hgWechatAppId", "");
    }

    /**
     * True only when the hgWechatAppId value is a non-empty string. Unlike accountRegisterEnable,
     * an exception here reaches the caller.
     */
    public static boolean wechatSignInEnable(Context context) {
        return !getWechatAppId(context).isEmpty();
    }
}
