/*
 * Chrome client for the app-launcher web view that adds nothing to BaseWebChrome beyond its own
 * type.
 */
package com.sdk.pay.web.chrome;

import android.content.Context;

import com.pillow.web.chrome.BaseWebChrome;

public class AppLauncherWebChrome extends BaseWebChrome {

    public AppLauncherWebChrome(Context context) {
        super(context);
    }
}
