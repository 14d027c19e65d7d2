/*
 * Shows the steps for binding WeChat: a rule text with a tappable customer-service account, and a
 * binding code fetched through the presenter. initData builds the rule text, using either a
 * default string styled over a fixed range or the supplied bindingRule with the account found by
 * search, and then asks the presenter for the code. The presenter replies through
 * onFetchBindingCodeSuccess or onFetchBindingCodeFailure. Tapping the account or the copy button
 * passes a value to CommonFunctionUtils.copyText and opens WeChat through AppUtils. Dismissing
 * clears the presenter and posts on the fetchRedBagProfileInfo event channel.
 */
package com.obnofen.sdk.ui.redbag.pageprofile;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.sdk.events.HgEventBus;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.Constants;
import com.obnofen.sdk.models.DialogType;
import com.obnofen.sdk.ui.base.BaseDialog;
import com.obnofen.sdk.ui.redbag.RedBagContract;
import com.obnofen.sdk.utils.Logger;
import com.sdk.common.utils.AppUtils;
import com.sdk.common.utils.CommonFunctionUtils;

public class RedBagWechatBindingAlertDialog extends BaseDialog implements RedBagContract.RedBagWechatBindingView {

    /**
     * A null or empty value selects the default rule in initData; otherwise literal backslash-n
     * pairs in it are turned into line breaks before display.
     */
    private String bindingRule;
    /**
     * With a supplied bindingRule, this text must occur in the rule, because its position there
     * bounds the clickable span; the default branch overwrites it with a resource string.
     */
    private String customerServiceAccount;
    // 会在请求绑定码接口成功后赋值
    private String bindingCode = "";

    private TextView titleTextView;
    private ImageView closeImageView;
    private TextView contentTextView;
    private TextView bindingCodeTextView;
    private TextView copyAndBindingTextView;

    private RedBagContract.Presenter mPresenter;

    public RedBagWechatBindingAlertDialog(Activity context) {
        super(context, DialogType.Normal);
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("hg6kw_dialog_red_bag_wechat_binding_alert");
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(loadId("tv_title"));
        closeImageView = findViewById(loadId("iv_close"));
        contentTextView = findViewById(loadId("tv_content"));
        bindingCodeTextView = findViewById(loadId("tv_binding_code"));
        copyAndBindingTextView = findViewById(loadId("tv_copy_and_binding"));

        copyAndBindingTextView.setOnClickListener(this);
        closeImageView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleTextView.setText(getString("hg6kw_title_red_bag_wechat_binding_step"));

        if (TextUtils.isEmpty(bindingRule)) {
            // use default binding rule
            bindingRule = getString("hg6kw_text_wechat_binding_default");
            customerServiceAccount = getString("hg6kw_text_default_wechat_customer_service_account");

            SpannableString spannableString = new SpannableString(bindingRule);

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openWechatApp(customerServiceAccount);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getColor("hg6kw_red"));
                    ds.setUnderlineText(true);
                }
            };
            // The offsets 30 to 39 are fixed positions in the default rule string, with the end
            // excluded, so nine characters are styled; all three spans share this range, which
            // stays tied to that string's wording.
            spannableString.setSpan(clickableSpan, 30, 39, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 红字
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(loadColor("hg6kw_red"));
            spannableString.setSpan(colorSpan, 30, 39, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 字体加粗
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(styleSpan, 30, 39, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            contentTextView.setText(spannableString);

        } else {
            // 处理转义字符
            String ruleText = bindingRule.replace("\\n", "\n");
            Logger.debug(" bindingRule:" + ruleText);

            // startIndex is the first occurrence of the account in the converted rule; for
            // example, the rule "Add abc123" with the account "abc123" gives a span from 4 to 10.
            String clickableChars = customerServiceAccount;

            int startIndex = ruleText.indexOf(clickableChars);
            SpannableString spannableString = new SpannableString(ruleText);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openWechatApp(customerServiceAccount);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getColor("hg6kw_red"));
                    ds.setUnderlineText(true);
                }
            };
            spannableString.setSpan(clickableSpan, startIndex, startIndex + clickableChars.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentTextView.setText(spannableString);
        }
        // LinkMovementMethod is what lets the ClickableSpan receive taps on this TextView.
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // 去掉点击时的背景色
        contentTextView.setHighlightColor(Color.TRANSPARENT);

        // get binding code
        mPresenter.fetchWechatBindingCode(this);
    }

    /**
     * The parameter shadows the field: tapping the account copies the account, while the button
     * copies bindingCode. The copy runs before the try block, so the text is still copied when
     * starting WeChat for result code RED_BAG_WECHAT_BINDING throws, and a toast is shown instead.
     */
    private void openWechatApp(String customerServiceAccount) {
        CommonFunctionUtils.copyText(mActivity, customerServiceAccount);
        try {
            AppUtils.jumpToWeChatForResult(mActivity, Constants.RED_BAG_WECHAT_BINDING);
        } catch (Exception e) {
            Logger.warn("请安装微信客户端再进行微信绑定操作");
            showToast("请安装微信客户端再进行微信绑定操作");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeImageView) {
            UiManager.getInstance().dismissRedBagWechatBindingAlertDialog();
        } else if (v == copyAndBindingTextView) {
            openWechatApp(bindingCode);
        }
    }

    public void setBindingRule(String bindingRule) {
        this.bindingRule = bindingRule;
    }

    public void setCustomerServiceAccount(String customerServiceAccount) {
        this.customerServiceAccount = customerServiceAccount;
    }

    @Override
    public void setPresenter(RedBagContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showLoading() {
        UiManager.getInstance().showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        UiManager.getInstance().dismissLoadingDialog();
    }

    @Override
    public void onFetchBindingCodeSuccess(String bindingCode) {
        hideLoading();
        this.bindingCode = bindingCode;
        String template = getString("hg6kw_template_binding_code");
        String content = String.format(template, bindingCode);
        int startIndex = content.indexOf(bindingCode);
        SpannableString spannableString = new SpannableString(content);
        CharacterStyle characterStyle = new CharacterStyle() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getColor("hg6kw_red"));
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(characterStyle, startIndex, startIndex + bindingCode.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        bindingCodeTextView.setText(spannableString);
    }

    @Override
    public void onFetchBindingCodeFailure(String msg) {
        // Only a toast is shown; bindingCode keeps its previous value, so the copy button still
        // copies that value.
        hideLoading();
        showToast(msg);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        hideLoading();
        mPresenter = null;
        HgEventBus.get().with("fetchRedBagProfileInfo").post(null);
    }
}
