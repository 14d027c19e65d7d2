/*
 * Holds the string keys under which the SDK stores local flags, such as whether real-name
 * confirmation was already given for red-bag binding or exchange.
 */
package com.obnofen.sdk.models;

/**
 * 本地缓存Key
 */
public class CacheKey {

    public static final String RED_BAG_WECHAT_BINDING_REAL_NAME_CONFIRMED = "rb_wechat_binding_real_name_confirmed";

    public static final String RED_BAG_EXCHANGE_REAL_NAME_CONFIRMED = "rb_exchange_real_name_confirmed";

    public static final String NOT_SHOW_FLOAT_HIDE_AREA_ANYMORE = "not_show_float_hide_area_anymore";

    public static final String IS_FIRST_ACTIVE_APP_REPORT = "isFirstActiveAppReport";
}
