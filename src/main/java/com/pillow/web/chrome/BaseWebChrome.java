/*
 * WebChromeClient base that keeps its constructor's Context in mContext for subclasses.
 */
package com.pillow.web.chrome;

import android.content.Context;
import android.webkit.WebChromeClient;

public class BaseWebChrome extends WebChromeClient {

    protected Context mContext;

    public BaseWebChrome(Context context) {
        this.mContext = context;
    }
}
