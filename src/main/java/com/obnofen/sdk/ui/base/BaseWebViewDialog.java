/*
 * Shows web content inside a dialog, with an optional title bar that subclasses choose. The final
 * initView runs initWebView, initTitleBar and initWidget in that order. initData then passes
 * mWebView to configWebView, which applies the WebView settings and registers the subclass's JS
 * bridge, a download listener and the page and Chrome clients. Page start and finish events reach
 * the abstract hooks onPageStarted and onPageFinished. The back button steps back through WebView
 * history and calls onPageExit only when there is no history left.
 */
package com.obnofen.sdk.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.view.ViewStub;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.sdk.models.DialogType;
import com.obnofen.sdk.utils.Logger;

import java.nio.charset.StandardCharsets;

public abstract class BaseWebViewDialog extends BaseDialog {
    /**
     * 标题居上
     */
    public static final int TITLE_TOP = 1;
    /**
     * 标题居右
     */
    public static final int TITLE_RIGHT = 2;
    /**
     * Assigned in initWebView and read again inside configWebView for its settings, so initWebView
     * must have run before initData.
     */
    protected WebView mWebView;

    /**
     * Stays null unless a subclass calls initBackButton; onClick compares against it, so back
     * clicks are handled only after that call.
     */
    protected ImageView mBackImageView;
    protected ImageView mCloseImageView;
    /**
     * Stays null until initTitleTextView runs; setTitle checks for this and does nothing while it
     * is null.
     */
    protected TextView mTitleTextView;

    /**
     * Both stubs are looked up in initTitleBar, but at most one of them is inflated, depending on
     * getTitleBarPosition.
     */
    protected ViewStub mTopTitleBarViewStub;
    protected ViewStub mRightTitleBarViewStub;

    /**
     * 构造方法
     *
     * @param activity {@link Activity}
     */
    public BaseWebViewDialog(Activity activity) {
        // Shortcut that always uses DialogType.FullScreen.
        this(activity, DialogType.FullScreen);
    }

    /**
     * 构造方法
     *
     * @param activity   关联的 Activity
     * @param dialogType 对话框类型
     */
    public BaseWebViewDialog(Activity activity, DialogType dialogType) {
        super(activity, dialogType);
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("hg6kw_dialog_base_webview");
    }

    @Override
    protected final void initView() {
        // The WebView lookup comes first, and initWidget comes last, after the title layout has
        // been inflated into the view tree, so widget setup can find views inside the title bar.
        initWebView();
        initTitleBar();
        initWidget();
    }

    /**
     * 设置标题栏
     */
    protected void initTitleBar() {
        mTopTitleBarViewStub = findViewById(this.loadId("viewStub_top_title_bar"));
        mRightTitleBarViewStub = findViewById(this.loadId("viewStub_right_title_bar"));
        //设置标题栏
        final int titleBarType = this.getTitleBarPosition();
        final int titleBarLayoutId = this.getTitleBarLayoutId();
        // Any position other than TITLE_TOP or TITLE_RIGHT leaves this null, and no title bar is
        // shown. For example, position 2 with a nonzero layout id inflates the right-hand stub.
        ViewStub titleBarViewStub = null;

        //定义标题栏布局
        if (titleBarType == TITLE_TOP) {
            titleBarViewStub = this.mTopTitleBarViewStub;
        } else if (titleBarType == TITLE_RIGHT) {
            titleBarViewStub = this.mRightTitleBarViewStub;
        }
        if (titleBarViewStub == null) {
            return;
        }
        // A layout id of 0 means no title bar layout, so neither stub is inflated.
        if (titleBarLayoutId == 0) {
            return;
        }
        // The layout resource must be set before inflate(), because inflate() uses whatever layout
        // the stub holds at that moment.
        titleBarViewStub.setLayoutResource(titleBarLayoutId);
        titleBarViewStub.inflate();
    }

    protected void initWebView() {
        mWebView = findViewById(loadId("webview"));
    }

    /**
     * 获取标题栏类型
     *
     * @return int
     */
    protected abstract int getTitleBarPosition();

    /**
     * 获取标题控件的布局
     *
     * @return layout id
     */
    protected abstract int getTitleBarLayoutId();

    /**
     * 设置返回按钮
     */
    protected void initBackButton() {
        // The current layout must contain a view with id iv_back; this dialog becomes its click
        // listener, which routes its clicks into onClick.
        mBackImageView = findViewById(loadId("iv_back"));
        mBackImageView.setOnClickListener(this);
    }

    /**
     * 设置关闭按钮
     */
    protected void initCloseButton() {
        mCloseImageView = findViewById(this.loadId("iv_close"));
        mCloseImageView.setOnClickListener(this);
    }

    /**
     * 设置标题栏文本
     */
    protected void initTitleTextView() {
        mTitleTextView = findViewById(this.loadId("tv_title"));
    }

    @Override
    protected void initData() {
        // Depends on initWebView having already set mWebView.
        this.configWebView(mWebView);
    }

    /**
     * 初始化控件
     */
    protected abstract void initWidget();

    /**
     * 设置标题栏文本
     */
    protected void setTitle(String title) {
        if (mTitleTextView == null) {
            return;
        }
        mTitleTextView.setText(title);
    }

    /**
     * 设置 WebView
     */
    private void configWebView(WebView webView) {
        // The bridge is fetched once and registered under its own getName(), so page scripts reach
        // it as window.{name}.
        BaseJSBridge jsBridge = this.getJSBridge();
        // 设置 WebView 的背景
        webView.setBackgroundColor(Color.TRANSPARENT);
        //设置聚焦
        webView.requestFocus();
        // 设置 WebView 的滚动条
        webView.setVerticalScrollBarEnabled(true);
        // 调试包才启用调试模式
        WebView.setWebContentsDebuggingEnabled((webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // 设置 WebView 的滚动条风格
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // The WebView is made visible here on every configuration, because onReceivedError may
        // have set it to GONE.
        webView.setVisibility(View.VISIBLE);
        // 注入与JS交互的接口
        webView.addJavascriptInterface(jsBridge, jsBridge.getName());
        // 设置WebView不支持多窗口。
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        //设置WebView属性等
        WebSettings webSettings = mWebView.getSettings();
        // 设置与JS交互的权限
        webSettings.setJavaScriptEnabled(true);
        // 设置允许JS弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 支持html5 LocalStorage
        webSettings.setDomStorageEnabled(true);
        // 启用数据库存储
        webSettings.setDatabaseEnabled(true);
        // 设置编码
        webSettings.setDefaultTextEncodingName("UTF-8");
        // 设置是否允许WebView使用File协议
        webSettings.setAllowFileAccess(true);
        // 设置是否允许通过file url加载的Javascript读取其他的本地文件
        webSettings.setAllowFileAccessFromFileURLs(false);
        // 设置WebView是否支持缩放
        webSettings.setSupportZoom(true);
        // 设置WebView加载的页面的模式。如果设置为true，WebView将自动加载图片资源；
        // 如果设置为false，WebView不会加载图片资源。
        webSettings.setLoadsImagesAutomatically(true);
        // 设置WebView是否使用混合模式。
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // 设置WebView是否加载网络图片
        webSettings.setBlockNetworkImage(false);
        // 是否使用内置的缩放机制
        webSettings.setBuiltInZoomControls(false);
        // 是否显示WebView中的缩放控件
        webSettings.setDisplayZoomControls(false);
        // 设置媒体播放是否需要用户手势触发
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // 设置WebView推荐使用的窗口
        webSettings.setUseWideViewPort(true);
        // 允许WebView访问Content Provider中的内容
        webSettings.setAllowContentAccess(true);
        // 将页面缩放至适应屏幕大小
        webSettings.setLoadWithOverviewMode(true);

        // Downloads are not handled in the WebView; the URL goes out as an ACTION_VIEW intent
        // instead.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            Logger.debug("download:开始下载");
            try {
                Uri uri = Uri.parse(url);
                Logger.debug("NotSupportURL:" + uri.toString());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                // If no activity matches the stock browser component, the component is cleared so
                // the system resolves any app that can view the URL.
                if (webView.getContext().getPackageManager().resolveActivity(intent, 0) == null) intent.setComponent(null);
                webView.getContext().startActivity(intent);
            } catch (Exception e) {
                // A failed parse or a failed launch, such as ActivityNotFoundException, is only
                // logged, and the download is dropped.
                Logger.error(e);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.debug("-----------------shouldOverrideUrlLoading-------------" + url);

                //如果是web协议就让webview加载，如果是其他的就使用手机默认的方式打开
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        webView.getContext().startActivity(intent);
                    } catch (Exception e) {
                        Logger.debug("LoadUrlError:" + e);
                    }
                }
                // Returning true on every path means the WebView never performs the navigation
                // itself; http links are loaded by the explicit loadUrl call above.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load, so pages with certificate problems are never
                // shown.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A load error hides the whole WebView; only configWebView makes it visible again.
                webView.setVisibility(View.GONE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.debug("-----------------onPageFinished-------------" + url);
                // Forwards to the subclass hook after the superclass has handled the event.
                BaseWebViewDialog.this.onPageFinished();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                BaseWebViewDialog.this.onPageStarted();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onCloseWindow(WebView view) {
                super.onCloseWindow(view);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Page console output goes to the SDK logger, and the superclass return value is
                // kept.
                Logger.debug("onConsoleMessage --> consoleMessage:" + consoleMessage + " , message:" + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks from other views, such as the close button, reach this method but are not handled
        // here; a subclass must override onClick to handle them.
        if (v == mBackImageView) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                this.onPageExit();
            }
        }
    }

    /**
     * 离开当前页面
     */
    protected abstract void onPageExit();

    protected void postRequest(String postUrl, String postData) {
        // The body is sent as UTF-8 bytes, so postData must not be null.
        mWebView.postUrl(postUrl, postData.getBytes(StandardCharsets.UTF_8));
    }

    protected void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    /**
     * 获取 {@link BaseJSBridge}
     *
     * @return {@link BaseJSBridge}
     */
    protected abstract BaseJSBridge getJSBridge();

    /**
     * 页面开始加载
     */
    protected abstract void onPageStarted();

    /**
     * 页面加载完成
     */
    protected abstract void onPageFinished();

    /**
     * Exposed to page scripts under its name; mActivity is set only by the two-argument
     * constructor and stays null with the single-argument one.
     */
    public static class BaseJSBridge {
        private final String name;

        protected Activity mActivity;

        public BaseJSBridge(String name) {
            this.name = name;
        }

        /**
         * 构造方法
         */
        public BaseJSBridge(Activity activity, String name) {
            mActivity = activity;
            this.name = name;
        }

        /**
         * 获取名称
         *
         *      客户端形式：window.{name}.方法名称
         * @return {@link String}
         */
        public String getName() {
            return this.name;
        }
    }
}
