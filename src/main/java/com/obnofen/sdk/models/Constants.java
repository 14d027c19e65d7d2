/*
 * Gathers fixed SDK settings: the log tag, preference file names, API and H5 URL templates, the
 * SDK version, and local database names.
 */
package com.obnofen.sdk.models;

/**
 * SDK常用常量配置
 */
public class Constants {

    /**
     * Also used as the SharedPreferences file name, so changing the log tag moves stored
     * preferences to a new file.
     */
    public static final String LOG_TAG = "Base6kw";

    /**
     * SharedPreferences文件名
     */
    public static final String ShareFileName = LOG_TAG;

    /**
     * 预授权登录
     */
    public static final String PreAuthorShareFileName = "PreAuthorShare";

    /**
     * API请求地址
     */
    public static final String API_REQUEST_URL = "https://api.example";

    /**
     * 客户端公共H5地址
     */
    public static final String SDK_COMMON_H5_URL_TEMPLATE = "https://api.example/sdk_turn_url.php?type=%s";

    /**
     * 客户端公共H5地址后缀
     */
    public static final String SDK_COMMON_H5_URL_PARAMS_TEMPLATE = "&username=%s&sid=%s&appid=%s&deviceId=%s&sign=%s";

    /**
     * SDK版本号
     */
    public static final String SDK_VERSION = "5.6.1";

    /**
     * 数据库
     */
    public static final String SQL_NAME = "localaccount.db";

    /**
     * Schema version for the localaccount.db database, which holds the account list and order
     * record tables.
     */
    public static final int SQL_VERSION = 2;

    public static final String SQL_TABLE_USER_ACCOUNT_NAME = "t_accountlist";

    public static final String SQL_TABLE_ORDER_RECORD = "t_order_record";

    /**
     * 红包绑定微信
     */
    public static final int RED_BAG_WECHAT_BINDING = 1281;

}
