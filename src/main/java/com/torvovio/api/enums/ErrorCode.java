package com.torvovio.api.enums;

/**
 * 错误码
 */
public enum ErrorCode {
    // 未安装支付客户端
    E001,
    // 不支持的交易方式
    E002
}
