package com.pillow.web.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pillow.eventbus.EventBus;
import com.pillow.logger.BaseLogger;
import com.pillow.ui.message.BaseMessageEvent;

/**
 * Loads http/https URLs in the same WebView and hands any other scheme (weixin://, alipays://,
 * ...) to the app that handles it.
 */
public class BaseWebClient extends WebViewClient {

    private static final BaseLogger LOGGER = new BaseLogger("WebClient");

    protected Context mContext;

    public BaseWebClient(Context context) {
        this.mContext = context;
    }

    /**
     * Posts the event on the EventBus, for example to close the dialog that shows the page.
     */
    protected void postMessage(BaseMessageEvent event) {
        EventBus.getDefault().post(event);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        //如果是web协议就让webview加载，如果是其他的就使用手机默认的方式打开
        if (url.startsWith("http:") || url.startsWith("https:")) {
            view.loadUrl(url);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (!(mContext instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                mContext.startActivity(intent);
            } catch (Exception e) {
                LOGGER.error("LoadUrlError : " + url, e);
            }
        }
        return true;
    }
}
