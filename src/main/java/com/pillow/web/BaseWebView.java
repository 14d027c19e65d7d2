/*
 * Sets up a WebView once at construction. Each constructor passes its context to init, which
 * stores it, applies fixed view and WebSettings values, and then hands control to the subclass's
 * initData. setWebClient and setWebChrome accept only the base client types and pass them on to
 * the WebView.
 */
package com.pillow.web;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pillow.web.chrome.BaseWebChrome;
import com.pillow.web.client.BaseWebClient;

/**
 * WebView base for the pay pages. Every constructor sets up the WebSettings (JavaScript on, for
 * the page bridges) and then calls initData(), where a subclass sets its clients.
 */
public abstract class BaseWebView extends WebView {

    /**
     * This field is set before initData runs, so a subclass can use it there.
     */
    protected Context mContext;

    public BaseWebView(Context context) {
        super(context);
        init(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * init runs during the WebView constructor, before the subclass constructor body and field
     * initialisers. Subclass fields still hold their default values inside initData.
     */
    private void init(Context context) {
        mContext = context;
        configWebView();
        initData();
    }

    /**
     * Called at the end of every constructor, after the settings.
     */
    protected abstract void initData();

    public void setWebClient(BaseWebClient webClient) {
        // setWebViewClient replaces any client set earlier.
        setWebViewClient(webClient);
    }

    public void setWebChrome(BaseWebChrome webChrome) {
        setWebChromeClient(webChrome);
    }

    private void configWebView() {
        // A transparent background lets whatever lies behind the view show until the page paints.
        setBackgroundColor(Color.TRANSPARENT);
        setVerticalScrollBarEnabled(true);
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        WebSettings webSettings = getSettings();
        // 设置与JS交互的权限
        webSettings.setJavaScriptEnabled(true);
        // 设置允许JS弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置WebView不支持多窗口。
        webSettings.setSupportMultipleWindows(false);
        // LOAD_DEFAULT uses the cache as the HTTP cache headers allow.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 支持html5 LocalStorage
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Pages loaded from file URLs cannot read other files or reach other origins.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBlockNetworkImage(false);
        // 设置WebView是否使用混合模式。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // An HTTPS page may load HTTP resources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        // Media may start playing without a tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // Together with overview mode, the page follows its viewport meta tag and first shows
        // zoomed out to fit the view's width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
    }
}
