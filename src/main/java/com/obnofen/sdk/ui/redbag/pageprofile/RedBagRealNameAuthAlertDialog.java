/*
 * Shows the signed-in user's real name and ID number for confirmation. initData reads them from
 * the account manager. Confirm dismisses the dialog and stores a true flag in the "Base6kw"
 * preferences under a key built from the invoke source and the user name, so each flow and each
 * user is remembered separately. Close dismisses without saving, and the forget link opens a
 * message alert with binding-info texts.
 */
package com.obnofen.sdk.ui.redbag.pageprofile;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.DialogType;
import com.obnofen.sdk.models.account.UserAccount;
import com.obnofen.sdk.models.ui.InvokeSource;
import com.obnofen.sdk.ui.base.BaseDialog;
import com.sdk.common.utils.SharedPreferencesUtils;

/**
 * 确认
 */
public class RedBagRealNameAuthAlertDialog extends BaseDialog {
    private TextView titleTextView;
    private TextView nameTextView;
    private TextView idNumberTextView;
    private TextView confirmTextView;
    private TextView forgetRealNameTextView;
    private ImageView closeImageView;

    /**
     * Defaults to the WeChat-binding flow; setInvokeSource must be called before confirm for the
     * exchange flow's key to be written instead.
     */
    private InvokeSource invokeSource = InvokeSource.RedBagProfileBindingWechat;
    /**
     * Set in initData and read on confirm to build the per-user preference key.
     */
    private UserAccount userAccount;

    public RedBagRealNameAuthAlertDialog(Activity activity) {
        super(activity, DialogType.Normal);
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("hg6kw_dialog_red_bag_real_name_info_alert");
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(loadId("tv_title"));
        closeImageView = findViewById(loadId("iv_close"));

        nameTextView = findViewById(loadId("tv_name"));
        idNumberTextView = findViewById(loadId("tv_id_number"));

        confirmTextView = findViewById(loadId("tv_confirm"));
        forgetRealNameTextView = findViewById(loadId("forgetRealNameTextView"));

        confirmTextView.setOnClickListener(this);
        closeImageView.setOnClickListener(this);
        forgetRealNameTextView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleTextView.setText(getString("hg6kw_title_red_bag_real_name_info_confirm"));
        userAccount = HgAccountManager.getInstance().getUserAccount();
        String trueName = userAccount.getTrueName();
        String idCard = userAccount.getIdCard();

        nameTextView.setText(trueName);
        idNumberTextView.setText(idCard);
    }

    @Override
    public void onClick(View v) {
        if (v == closeImageView) {
            UiManager.getInstance().dismissRedBagRealNameAuthAlertDialog();
        } else if (v == confirmTextView) {
            UiManager.getInstance().dismissRedBagRealNameAuthAlertDialog();
            // For example, user name "abc" in the exchange flow gets the key
            // "rb_exchange_real_name_confirmed" followed by "abc"; invoke sources other than these
            // two store nothing.
            if (invokeSource == InvokeSource.RedBagProfileBindingWechat) {
                SharedPreferencesUtils.saveCacheData(mActivity, "Base6kw", "rb_wechat_binding_real_name_confirmed" + userAccount.getUserName(), true);
            } else if (invokeSource == InvokeSource.RedBagProfileExchangeRedbag) {
                SharedPreferencesUtils.saveCacheData(mActivity, "Base6kw", "rb_exchange_real_name_confirmed" + userAccount.getUserName(), true);
            }
        } else if (v == forgetRealNameTextView) {
            // Opens a separate alert with the binding-info title and hint while this dialog stays
            // open.
            UiManager.getInstance().showRedBagMessageAlertDialog(getString("hg6kw_text_red_bag_title_wechat_binding_info"), getString("hg6kw_text_red_bag_hint_wechat_binding_info"), true);
        }
    }

    public void setInvokeSource(InvokeSource invokeSource) {
        this.invokeSource = invokeSource;
    }
}
