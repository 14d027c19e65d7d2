/*
 * Six constants naming where a UI call came from, with no fields or behavior.
 */
package com.obnofen.sdk.models.ui;

public enum InvokeSource {
    Default,
    LoginSuccess,
    RedBagProfile,
    Pay,
    RedBagProfileExchangeRedbag,
    RedBagProfileBindingWechat
}
