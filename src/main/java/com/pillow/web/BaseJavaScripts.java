package com.pillow.web;

import android.app.Activity;

/**
 * Base of the objects given to WebView#addJavascriptInterface. Subclasses add the
 * {@code @JavascriptInterface} methods the page calls.
 */
public class BaseJavaScripts {

    protected Activity mActivity;

    public BaseJavaScripts(Activity activity) {
        this.mActivity = activity;
    }
}
