/*
 * Asks the user to confirm switching to another login. Close and cancel only dismiss this alert
 * through UiManager. Confirm sets the account manager's switch-login flag, calls logout, and then
 * dismisses both this alert and the red bag dialog.
 */
package com.obnofen.sdk.ui.redbag.pageprofile;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.DialogType;
import com.obnofen.sdk.ui.base.BaseDialog;

public class RedBagSwitchLoginAlertDialog extends BaseDialog {

    private TextView titleTextView;
    private ImageView closeImageView;
    private TextView cancelTextView;
    private TextView confirmTextView;

    public RedBagSwitchLoginAlertDialog(Activity context) {
        super(context, DialogType.Normal);
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("hg6kw_dialog_red_bag_switch_login_alert");
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(loadId("tv_title"));
        closeImageView = findViewById(loadId("iv_close"));
        cancelTextView = findViewById(loadId("tv_cancel"));
        confirmTextView = findViewById(loadId("tv_confirm"));

        confirmTextView.setOnClickListener(this);
        cancelTextView.setOnClickListener(this);
        closeImageView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The title is made INVISIBLE rather than GONE, so it keeps its space in the layout.
        titleTextView.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onClick(View v) {
        if (v == closeImageView || v == cancelTextView) {
            UiManager.getInstance().dismissRedBagSwitchLoginAlertDialog();
        } else if (v == confirmTextView) {
            // The flag is set before logout is called, so it is already in place while logout
            // runs.
            HgAccountManager.getInstance().setSwitchLoginFlag(true);
            HgAccountManager.getInstance().logout();
            UiManager.getInstance().dismissRedBagSwitchLoginAlertDialog();
            UiManager.getInstance().dismissRedBagDialog();
        }
    }
}
