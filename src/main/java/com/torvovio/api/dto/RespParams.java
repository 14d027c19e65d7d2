package com.torvovio.api.dto;

import com.torvovio.api.enums.ErrorCode;
import com.torvovio.api.enums.PayStatus;

/**
 * 支付结果
 * payStatus is always set; errorCode and errorMsg may be null.
 */
public class RespParams {

    public PayStatus payStatus;
    public ErrorCode errorCode;
    public String errorMsg;

    @Override
    public String toString() {
        return "RespParams{payStatus=" + payStatus + ", errorCode=" + errorCode + ", errorMsg='" + errorMsg + "'}";
    }
}
