package com.sdk.pay.web.client;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

import com.pillow.web.client.BaseWebClient;
import com.sdk.pay.PaymentLogger;
import com.sdk.pay.models.OrderInfo;
import com.sdk.pay.models.event.PayCode;
import com.sdk.pay.models.event.PayEvent;
import com.sdk.pay.strategy.PayStrategy;

public class AppLauncherWebClient extends BaseWebClient {
    private final OrderInfo orderInfo;
    public AppLauncherWebClient(Activity context, OrderInfo orderInfo) {
        super(context);
        this.orderInfo = orderInfo;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        PaymentLogger.debug("onPageStarted url : "+url);
        if(orderInfo.getPayChannel().isWechatChannel() && url.startsWith("weixin://")){
            // 使用外部应用启动。
            PaymentLogger.debug("url::" + url);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // A launch failure, such as no installed app handling the scheme, is only logged, and
            // the exit event below is still posted.
            try {
                ((Activity)mContext).startActivityForResult(intent, PayStrategy.REQUEST_CODE_WECHAT_APP_VIA_H5);
            }catch (Exception e){
                PaymentLogger.error(e);
            }
            postMessage(new PayEvent(PayCode.onPageExit));
            // Returning here keeps super.onPageStarted from handling the app-scheme URL.
            return;
        }else if(orderInfo.getPayChannel().isAliPayH5Channel() && url.startsWith("alipays://")){
            // 使用外部应用启动。
            PaymentLogger.debug("url::" + url);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                ((Activity)mContext).startActivityForResult(intent, PayStrategy.REQUEST_CODE_ALIPAY_APP_VIA_H5);
            }catch (Exception e){
                PaymentLogger.error(e);
            }
            postMessage(new PayEvent(PayCode.onPageExit));
            return;
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loads the link in this same WebView; returning true stops the WebView from loading it a
        // second time.
        if(url.startsWith("http:") || url.startsWith("https:") ) {
            view.loadUrl(url);
            return true;
        }
        if(orderInfo.getPayChannel().isAliPayH5Channel()) {
            // 使用外部应用启动。
            Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse(url));

            try {
                ((Activity)mContext).startActivityForResult(intent, PayStrategy.REQUEST_CODE_ALIPAY_APP_VIA_H5);
            }catch (Exception e){
                PaymentLogger.error(e);
            }
            postMessage(new PayEvent(PayCode.onPageExit));
        }else if(orderInfo.getPayChannel().isWechatChannel()) {
            // 使用外部应用启动。
            Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse(url));
            try {
                ((Activity)mContext).startActivityForResult(intent, PayStrategy.REQUEST_CODE_WECHAT_APP_VIA_H5);
            }catch (Exception e){
                PaymentLogger.error(e);
            }
            postMessage(new PayEvent(PayCode.onPageExit));
        }
        // Always true, so on any other channel a non-http link is neither loaded nor launched.
        return true;
    }
}
