/*
 * Lists payment channels, each pairing a value code with a name, and offers checks that sort
 * channels into the Alipay, Alipay H5 and WeChat families. The checks compare value strings rather
 * than enum identity, so any constant whose value equals a listed one also matches.
 */
package com.sdk.pay.models;

import android.text.TextUtils;

public enum PayChannel {
  H5("H5", "0"),
  InApp("App", "1"),
  WeChat("2", "微信支付"),
  Alipay("3", "支付宝"),
  IPayNowWeChatH5("9", "微信支付"),
  IPayNowWeChatApp("10", "微信支付"),
  IPayNowAlipayH5("19", "支付宝"),
  IPayNowAlipayApp("23", "支付宝"),
  TengtranWeChatH5("24", "微信支付"),
  TengtranAlipayH5("25", "支付宝"),
  TengtranAlipayApp("26", "支付宝"),
  @Deprecated TengtranWeChatApp("27", "微信支付"),
  /**
   * Shares the value "27" with TengtranWeChatApp, so the same comparison in isWechatChannel
   * matches both.
   */
  ChinaUmsWeChatH5("27", "微信支付"),
  ChinaUmsAlipayH5("28", "支付宝");

  private final String value;
  private final String name;

  PayChannel(String value, String name) {
    this.value = value;
    this.name = name;
  }

  /**
   * Returns the second constructor argument, not the constant identifier that Enum.name() gives.
   */
  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }

  public boolean isAliPayH5Channel() {
    return TextUtils.equals(value, IPayNowAlipayH5.value)
      || TextUtils.equals(value, TengtranAlipayH5.value)
      || TextUtils.equals(value, ChinaUmsAlipayH5.value);
  }

  /**
   * True for the values 3, 19, 23, 25, 26 and 28, while isAliPayH5Channel covers only the H5
   * subset 19, 25 and 28.
   */
  public boolean isAlipayChannel() {
    return TextUtils.equals(value, Alipay.value)
      || TextUtils.equals(value, IPayNowAlipayH5.value)
      || TextUtils.equals(value, IPayNowAlipayApp.value)
      || TextUtils.equals(value, TengtranAlipayH5.value)
      || TextUtils.equals(value, TengtranAlipayApp.value)
      || TextUtils.equals(value, ChinaUmsAlipayH5.value);
  }

  public boolean isWechatChannel() {
    return TextUtils.equals(value, WeChat.value)
      || TextUtils.equals(value, IPayNowWeChatH5.value)
      || TextUtils.equals(value, IPayNowWeChatApp.value)
      || TextUtils.equals(value, TengtranWeChatH5.value)
      || TextUtils.equals(value, TengtranWeChatApp.value)
      || TextUtils.equals(value, ChinaUmsWeChatH5.value);
  }
}
