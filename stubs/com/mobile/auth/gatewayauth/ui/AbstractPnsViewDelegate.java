/*
 * Stand-in for the one-key phone-number sign-in SDK's AbstractPnsViewDelegate
 * (com.mobile.auth.gatewayauth.ui), which no package registry serves. The auth page calls
 * onViewCreated with the view it inflated from the registered layout.
 */
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {

    public abstract void onViewCreated(View view);
}
