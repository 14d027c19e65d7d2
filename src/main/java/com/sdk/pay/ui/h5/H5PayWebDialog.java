/*
 * Shows a full-screen dialog that POSTs the order's price to its pay URL in an H5WebView, and
 * closes through the presenter when its close image is tapped. initView must run before initData
 * and before any click, since both use the views it finds.
 */
package com.sdk.pay.ui.h5;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.pillow.ui.BaseDialog;
import com.sdk.pay.models.OrderInfo;
import com.sdk.pay.web.H5WebView;
import com.sdk.pay.web.scripts.H5WebScripts;

public class H5PayWebDialog extends BaseDialog<H5PayWebPresenter> implements H5PayWebContract.View {

    private final OrderInfo orderInfo;
    private H5WebView webView;
    private AppCompatImageView closeImage;

    public H5PayWebDialog(Activity activity, OrderInfo orderInfo) {
        super(activity);
        this.orderInfo = orderInfo;
    }

    @Override
    protected H5PayWebPresenter initPresenter() {
        return new H5PayWebPresenter(mActivity, this);
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("layout_h5_pay");
    }

    @Override
    protected void initData() {
        // Page scripts reach H5WebScripts under the name qiqu_pay.
        webView.addJavascriptInterface(new H5WebScripts(mActivity), "qiqu_pay");
        String url = orderInfo.getPayUrl();
        // The POST body is the price appended to "&money="; for example, a price of 6 gives
        // "&money=6". getBytes uses the platform default charset.
        String data = "&money=" + orderInfo.getPrice();
        webView.postUrl(url, data.getBytes());
    }

    @Override
    protected void initView() {
        closeImage = (AppCompatImageView) rootView.findViewById(loadId("shell_close_img"));
        webView = (H5WebView) rootView.findViewById(loadId("pay_web"));
        closeImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Until initView has found the close image, every click goes to the base handler.
        if (closeImage != null && closeImage.getId() == v.getId()) {
            mPresenter.onDetached();
        } else {
            super.onClick(v);
        }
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
