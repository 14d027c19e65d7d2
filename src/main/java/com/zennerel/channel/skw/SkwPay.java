/*
 * Turns the framework's MergePayParams into the positional string arguments of the channel's
 * showPay call. The results come back through the listener set up in SkwUser.
 */
package com.zennerel.channel.skw;

import com.obnofen.sdk.Hg6kwChannelSdk;
import com.zennerel.sdk.channel.ChannelProxyPay;
import com.zennerel.sdk.models.MergePayParams;

/**
 * 针对支付的处理的支持类
 * 充值回调在 SkwUser 中处理
 */
public class SkwPay extends ChannelProxyPay {

    /**
     * 调用渠道的内购接口
     *
     * @param payParams 内购参数
     */
    @Override
    public void pay(MergePayParams payParams) {
        float buyNum = payParams.getBuyNum();
        // The total is the unit price times the quantity, turned into a string. For example, a
        // price of 6 and a buyNum of 2 give "12.0".
        String price = "" + (payParams.getPrice() * buyNum);
        String serverName = payParams.getServerName();
        // The server id and role level are numbers turned into strings with "" + concatenation.
        String serverId = "" + payParams.getServerId();
        String roleName = payParams.getRoleName();
        String roleId = payParams.getRoleId();
        String roleLevel = "" + payParams.getRoleLevel();
        String productName = payParams.getProductName();
        String productId = payParams.getProductId();
        // The framework's merged order id is sent as the channel order id. It is also the value
        // onPayResult later receives.
        String orderId = payParams.getMergeOrderId();
        String extension = payParams.getExtension();
        // All ten arguments are plain strings matched by position, so reordering them would send
        // the wrong values without any compile error.
        Hg6kwChannelSdk.getInstance().showPay(price, serverName, serverId, roleName, roleId, roleLevel, productName, productId, orderId, extension);
    }
}
