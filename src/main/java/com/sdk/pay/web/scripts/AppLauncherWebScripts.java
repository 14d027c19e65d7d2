/*
 * JavaScript bridge for the app-launcher payment page, with all behaviour inherited from
 * BaseJavaScripts.
 */
package com.sdk.pay.web.scripts;

import android.app.Activity;

import com.pillow.web.BaseJavaScripts;

public class AppLauncherWebScripts extends BaseJavaScripts {
    public AppLauncherWebScripts(Activity context) {
        super(context);
    }
}
