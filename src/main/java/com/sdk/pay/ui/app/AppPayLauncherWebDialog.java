/*
 * Shows a full-screen dialog whose web view loads an order's pay URL: Alipay orders load it
 * directly, and others load it with the order's referrer as Referer. initData needs the web view
 * found in initView, so initView must run first. The presenter is detached when a PayEvent with
 * onPageExit arrives on the main thread.
 */
package com.sdk.pay.ui.app;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.pillow.eventbus.Subscribe;
import com.pillow.eventbus.ThreadMode;
import com.pillow.ui.BaseDialog;
import com.pillow.ui.message.BaseMessageEvent;
import com.sdk.pay.PaymentLogger;
import com.sdk.pay.models.OrderInfo;
import com.sdk.pay.models.event.PayCode;
import com.sdk.pay.models.event.PayEvent;
import com.sdk.pay.web.AppLauncherWebView;
import com.sdk.pay.web.client.AppLauncherWebClient;
import com.sdk.pay.web.scripts.AppLauncherWebScripts;

import java.util.HashMap;
import java.util.Map;

public class AppPayLauncherWebDialog extends BaseDialog<AppPayLauncherWebPresenter> implements AppPayLauncherWebContract.View {

    /**
     * Must be non-null with a non-null pay channel, since initData dereferences both without
     * checks.
     */
    private final OrderInfo orderInfo;
    private AppLauncherWebView webView;

    public AppPayLauncherWebDialog(Activity activity, OrderInfo orderInfo) {
        super(activity);
        this.orderInfo = orderInfo;
    }

    @Override
    protected AppPayLauncherWebPresenter initPresenter() {
        return new AppPayLauncherWebPresenter(mActivity, this);
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("layout_app_pay");
    }

    @Override
    protected void initData() {
        // The web client here is built with the order, unlike the client H5WebView installs for
        // itself; page scripts reach AppLauncherWebScripts under the name app_launcher.
        webView.setWebClient(new AppLauncherWebClient(mActivity, orderInfo));
        webView.addJavascriptInterface(new AppLauncherWebScripts(mActivity), "app_launcher");
        if (orderInfo.getPayChannel().isAlipayChannel()) {
            webView.loadUrl(orderInfo.getPayUrl());
        } else {
            // On Android 4.4.3/4.4.4 the Referer is passed through a base URL redirect instead of a header
            if (TextUtils.equals(Build.VERSION.RELEASE, "4.4.3") || TextUtils.equals(Build.VERSION.RELEASE, "4.4.4")) {
                // The page body is only a script that assigns the pay URL to window.location, so
                // the single navigation it triggers is to the pay URL itself.
                webView.loadDataWithBaseURL(orderInfo.getReferrer(), String.format("<script>window.location.href=\"%s\";</script>", orderInfo.getPayUrl()), "text/html", "utf-8", null);
            } else {
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", orderInfo.getReferrer());
                webView.loadUrl(orderInfo.getPayUrl(), extraHeaders);
            }
        }
    }

    @Override
    protected void initView() {
        // The cast requires the pay_web view in layout_app_pay to be an AppLauncherWebView.
        webView = (AppLauncherWebView) rootView.findViewById(loadId("pay_web"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(BaseMessageEvent event) {
        // Every PayEvent's code is cast to PayCode, so a PayEvent carrying another code type would
        // throw here. Every event, handled or not, still reaches the base handler afterwards.
        if (event instanceof PayEvent) {
            PaymentLogger.debug("App Launcher onMessageEvent --> Event : " + event);
            PayCode code = (PayCode) event.getCode();
            if (code == PayCode.onPageExit) {
                mPresenter.onDetached();
            }
        }
        super.onMessageEvent(event);
    }

    @Override
    protected int initDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int initDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
