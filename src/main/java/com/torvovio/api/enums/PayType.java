package com.torvovio.api.enums;

/**
 * 支付凭证类型
 * Only the native SDK type is named; "1" (http(s) link) and "2" (other pay data) go to the H5 pages.
 */
public enum PayType {
    // 原生SDK支付
    SDK("3");

    private final String code;

    PayType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
