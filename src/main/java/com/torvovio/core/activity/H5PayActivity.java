package com.torvovio.core.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvovio.api.enums.ErrorCode;
import com.torvovio.api.enums.PayStatus;
import com.torvovio.utils.log.PayLogger;

/**
 * H5支付页面
 * Shows payData in a WebView: an http(s) link is loaded, a weixin:// or alipays:// link goes
 * straight to the pay app, anything else is taken as the page's HTML. Inside the page http(s)
 * links stay in the view and every other link goes to the app that handles it. Coming back from
 * the pay app reports UNKNOWN (the order is then queried); the back key reports CANCEL.
 */
abstract class H5PayActivity extends PayResultActivity {

    private WebView webView;
    private boolean wentOutside = false;
    private boolean pausedOutside = false;

    /**
     * The message when no app takes the pay link.
     */
    protected abstract String appMissingMessage();

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isWebUrl(url)) {
                    return false;
                }
                openOutside(url);
                return true;
            }
        });
        setContentView(webView);

        String payData = reqParams.payData;
        if (payData.startsWith("weixin://") || payData.startsWith("alipays://")) {
            openOutside(payData);
        } else if (isWebUrl(payData)) {
            webView.loadUrl(payData);
        } else {
            webView.loadDataWithBaseURL(null, payData, "text/html", "utf-8", null);
        }
    }

    private static boolean isWebUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    private void openOutside(String url) {
        PayLogger.log("跳转外部应用：%s", url);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            wentOutside = true;
        } catch (ActivityNotFoundException e) {
            finishWithResult(PayStatus.FAIL, ErrorCode.E001, appMissingMessage());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wentOutside) {
            pausedOutside = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the pay app: only a query can tell whether the order was paid.
        if (pausedOutside) {
            finishWithResult(PayStatus.UNKNOWN, null, "已跳转支付客户端，支付结果未知");
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult(PayStatus.CANCEL, null, "用户取消支付");
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
