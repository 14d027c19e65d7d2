/*
 * Stand-in for the one-key phone-number sign-in SDK's TokenResultListener
 * (com.mobile.auth.gatewayauth), which no package registry serves. Both methods get the JSON text
 * of a TokenRet.
 */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {

    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
