/*
 * WeChat H5 pay page, differing from H5PayActivity only in its app-missing message.
 */
package com.torvovio.core.activity;

/**
 * 微信H5支付
 */
public class WeChatH5Activity extends H5PayActivity {

    @Override
    protected String appMissingMessage() {
        return "未安装微信客户端";
    }
}
