/*
 * Builds a device identifier string from the fixed prefix "ev-" plus the OAID that MobileManager
 * reports.
 */
package com.sdk.tracking.utils;

import android.content.Context;
import android.text.TextUtils;

import com.pillow.mobile.MobileManager;

/**
 * @ClassName: ParamsUtils
 * @Description: 通用参数工具类
 */

public class ParamsUtils {

    public ParamsUtils() {

    }

    /**
     * 获取设备标识符
     */
    public String getDeviceId(Context context) {
        StringBuilder udidBuilder = new StringBuilder();
        udidBuilder.append("ev-");
        // An empty OAID gets a fixed placeholder suffix. If the lookup throws, the error is logged
        // and only the prefix is returned.
        try {
            String mobileOaid = MobileManager.getInstance().getOaId();
            if (TextUtils.isEmpty(mobileOaid)) {
                udidBuilder.append("000213");
            } else {
                udidBuilder.append(mobileOaid);
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }

        return udidBuilder.toString();
    }

}
