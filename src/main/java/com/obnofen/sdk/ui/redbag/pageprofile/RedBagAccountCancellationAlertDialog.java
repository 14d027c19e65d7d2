/*
 * Alert dialog about account cancellation that lists the configured WeChat and QQ customer-service
 * accounts, each with an underlined copy link. initData fills all text from the channel's
 * SdkConfigInfo and hides a contact row when its account is empty. onClick copies the chosen
 * account or dismisses the dialog through UiManager.
 */
package com.obnofen.sdk.ui.redbag.pageprofile;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.sdk.manager.ChannelManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.DialogType;
import com.obnofen.sdk.models.SdkConfigInfo;
import com.obnofen.sdk.ui.base.BaseDialog;
import com.sdk.common.utils.CommonFunctionUtils;

public class RedBagAccountCancellationAlertDialog extends BaseDialog {

    private TextView titleTextView;
    private ImageView closeImageView;
    private TextView contentTextView;

    private View wechatCustomerServiceContainer;
    private TextView wechatCustomerServiceTextView;
    private TextView copyWechatCustomerServiceTextView;

    private View qqCustomerServiceContainer;
    private TextView qqCustomerServiceTextView;
    private TextView copyQQCustomerServiceTextView;

    private TextView confirmTextView;
    /**
     * Stored in initData so that onClick copies the same values that were displayed.
     */
    private String wechatCustomerServiceAccount;
    private String qqCustomerServiceAccount;

    /**
     * Span that recolours text to the theme colour and underlines it; it adds no click handling,
     * since taps come from the views' own listeners.
     */
    private final CharacterStyle underLineStyle = new CharacterStyle() {

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setColor(getColor("hg6kw_red_bag_theme_main"));
            tp.setUnderlineText(true);
        }
    };

    public RedBagAccountCancellationAlertDialog(Activity activity) {
        super(activity, DialogType.Normal);
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("hg6kw_dialog_red_bag_account_cancellation_alert");
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(loadId("tv_title"));
        closeImageView = findViewById(loadId("iv_close"));
        contentTextView = findViewById(loadId("tv_content"));

        wechatCustomerServiceContainer = findViewById(loadId("container_customer_service_wechat"));
        wechatCustomerServiceTextView = findViewById(loadId("tv_custom_service_wechat"));
        copyWechatCustomerServiceTextView = findViewById(loadId("tv_copy_wechat"));

        qqCustomerServiceContainer = findViewById(loadId("container_customer_service_qq"));
        qqCustomerServiceTextView = findViewById(loadId("tv_custom_service_qq"));
        copyQQCustomerServiceTextView = findViewById(loadId("tv_copy_qq"));

        confirmTextView = findViewById(loadId("tv_confirm"));

        copyQQCustomerServiceTextView.setOnClickListener(this);
        copyWechatCustomerServiceTextView.setOnClickListener(this);
        confirmTextView.setOnClickListener(this);
        closeImageView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleTextView.setText(getString("hg6kw_account_cancellation"));

        SdkConfigInfo configInfo = ChannelManager.getInstance().getConfigInfo();
        wechatCustomerServiceAccount = configInfo.getCustomerServiceWeChatAccount();
        qqCustomerServiceAccount = configInfo.getCustomerServiceQQAccount();
        // A null or empty account hides the whole row, so its copy link cannot be tapped.
        if (TextUtils.isEmpty(wechatCustomerServiceAccount)) {
            wechatCustomerServiceContainer.setVisibility(View.GONE);
        } else {
            wechatCustomerServiceContainer.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString(String.format(getString("hg6kw_template_customer_service_wechat"), wechatCustomerServiceAccount));
            wechatCustomerServiceTextView.setText(spannableString);
        }

        if (TextUtils.isEmpty(qqCustomerServiceAccount)) {
            qqCustomerServiceContainer.setVisibility(View.GONE);
        } else {
            qqCustomerServiceContainer.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString(String.format(getString("hg6kw_template_customer_service_qq"), qqCustomerServiceAccount));
            qqCustomerServiceTextView.setText(spannableString);
        }

        String sdkName = configInfo.getSdkName();
        // The SDK name fills both placeholders of the cancellation template.
        contentTextView.setText(String.format(getString("hg6kw_template_red_bag_account_cancellation"), sdkName, sdkName));
        // One underlined "copy number" span covers the full text and is set on both copy links.
        SpannableString spannableString = new SpannableString("复制号码");
        spannableString.setSpan(underLineStyle, 0, spannableString.length(), 0);
        copyWechatCustomerServiceTextView.setText(spannableString);
        copyQQCustomerServiceTextView.setText(spannableString);
    }

    @Override
    public void onClick(View view) {
        // The close icon and the confirm button both only dismiss the dialog.
        if (view == closeImageView || view == confirmTextView) {
            UiManager.getInstance().dismissRedBagAccountCancellationAlertDialog();
        } else if (view == copyWechatCustomerServiceTextView) {
            // The toast is shown first, then the stored account is copied with
            // CommonFunctionUtils.copyText.
            showToast(getString("hg6kw_toast_jump_to_wechat"));
            CommonFunctionUtils.copyText(mActivity, wechatCustomerServiceAccount);
        } else if (view == copyQQCustomerServiceTextView) {
            showToast(getString("hg6kw_toast_jump_to_qq"));
            CommonFunctionUtils.copyText(mActivity, qqCustomerServiceAccount);
        }
    }

}
