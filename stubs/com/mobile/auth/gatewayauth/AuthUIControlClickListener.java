/*
 * Stand-in for the one-key phone-number sign-in SDK's AuthUIControlClickListener
 * (com.mobile.auth.gatewayauth), which no package registry serves. Codes the stand-in's page sends:
 * "700000" back (cancel), "700001" switch to another way, "700002" login button, "700003" checkbox,
 * "700004" a privacy link; jsonString carries details or is null.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {

    void onClick(String code, Context context, String jsonString);
}
