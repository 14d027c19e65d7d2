package com.sdk.tracking.models;

/**
 * @ClassName: Constants
 * @Description: 常量
 */

public class Constants {

    // Log标签
    public static final String LOG_TAG = "EventTracking";

    // 本地保存配置信息的文件名
    public static final String ShareFileName = "MergeSdk";

    // 事件埋点上报地址key值
    public static final String KEY_EVENT_TRACKING_URL = "EVENT_TRACKING_URL";

    // sdk version
    public static final String SDK_VERSION = "1.1.1";

}
