/*
 * Enumerates payment event codes; onPageExit is the only one defined here.
 */
package com.sdk.pay.models.event;

public enum PayCode {
    // 支付界面退出
    onPageExit,
}
