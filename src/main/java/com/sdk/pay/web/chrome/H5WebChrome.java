/*
 * Chrome client for the H5 pay web view that adds nothing to BaseWebChrome beyond its own type.
 */
package com.sdk.pay.web.chrome;

import android.content.Context;

import com.pillow.web.chrome.BaseWebChrome;

public class H5WebChrome extends BaseWebChrome {

    public H5WebChrome(Context context) {
        super(context);
    }
}
