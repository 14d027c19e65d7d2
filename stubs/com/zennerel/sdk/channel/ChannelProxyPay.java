/*
 * Stand-in for the host merge framework's ChannelProxyPay (com.zennerel.sdk.channel), which no
 * package registry serves. The pay result comes back through ChannelProxyUser.
 */
package com.zennerel.sdk.channel;

import com.zennerel.sdk.models.MergePayParams;

public abstract class ChannelProxyPay {

    public abstract void pay(MergePayParams payParams);
}
