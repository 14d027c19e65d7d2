/*
 * JavaScript bridge for H5 payment pages that exposes two methods to page script; both bodies are
 * empty, so those calls do nothing.
 */
package com.sdk.pay.web.scripts;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.pillow.web.BaseJavaScripts;

public class H5WebScripts extends BaseJavaScripts {
    public H5WebScripts(Activity context) {
        super(context);
    }

    @JavascriptInterface
    public void setPayFlag(String flag ){}

    @JavascriptInterface
    public void exitPay(String args ){}
}
