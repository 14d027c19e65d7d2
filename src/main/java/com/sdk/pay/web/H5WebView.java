/*
 * Web view for the H5 pay dialog that installs both its own H5WebClient and H5WebChrome in the
 * base initData hook, so the dialog sets neither. The three constructors mirror View's so layouts
 * can inflate it.
 */
package com.sdk.pay.web;

import android.content.Context;
import android.util.AttributeSet;

import com.pillow.web.BaseWebView;
import com.sdk.pay.web.chrome.H5WebChrome;
import com.sdk.pay.web.client.H5WebClient;

public class H5WebView extends BaseWebView {

    public H5WebView(Context context) {
        super(context);
    }

    public H5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public H5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initData() {
        setWebClient(new H5WebClient(mContext));
        setWebChrome(new H5WebChrome(mContext));
    }
}
