/*
 * Alipay H5 pay page, differing from H5PayActivity only in its app-missing message.
 */
package com.torvovio.core.activity;

/**
 * 支付宝H5支付
 */
public class AlipayH5Activity extends H5PayActivity {

    @Override
    protected String appMissingMessage() {
        return "未安装支付宝客户端";
    }
}
