/*
 * Web view for the app-launcher dialog that installs only AppLauncherWebChrome; its web client
 * comes from the dialog, which builds one with the order. The three constructors mirror View's so
 * layouts can inflate it.
 */
package com.sdk.pay.web;

import android.content.Context;
import android.util.AttributeSet;

import com.pillow.web.BaseWebView;
import com.sdk.pay.web.chrome.AppLauncherWebChrome;

public class AppLauncherWebView extends BaseWebView {

    public AppLauncherWebView(Context context) {
        super(context);
    }

    public AppLauncherWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppLauncherWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initData() {
        setWebChrome(new AppLauncherWebChrome(mContext));
    }
}
