package com.torvovio.api.enums;

/**
 * 支付状态
 */
public enum PayStatus {
    // 支付成功
    SUCCESS,
    // 用户取消
    CANCEL,
    // 支付失败
    FAIL,
    // 支付结果未知，需查询订单
    UNKNOWN
}
