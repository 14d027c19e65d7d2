package com.torvovio.api.dto;

import java.io.Serializable;

/**
 * 支付请求参数
 * Travels to the pay activity in the "payParams" extra, hence Serializable.
 */
public class ReqParams implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 交易流水号
     */
    public String orderNo;
    /**
     * 支付链接 / 支付凭证
     */
    public String payData;
    /**
     * 支付凭证类型："1" http(s) 链接，"2" 其他，"3" 原生SDK
     */
    public String payType;
    /**
     * 支付渠道："WX" / "ALI"
     */
    public String payChannel;

    @Override
    public String toString() {
        return "ReqParams{orderNo='" + orderNo + "', payData='" + payData + "', payType='" + payType + "', payChannel='" + payChannel + "'}";
    }
}
