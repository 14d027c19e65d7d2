/*
 * Pay channels, each with the code string it stands for in payChannel.
 */
package com.torvovio.api.enums;

/**
 * 支付渠道
 */
public enum PayChannels {
    WX("WX"),
    ALI("ALI");

    private final String code;

    PayChannels(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
