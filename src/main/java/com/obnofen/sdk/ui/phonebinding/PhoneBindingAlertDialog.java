/*
 * Shows a prompt offering phone binding after login. Tapping the bind option closes this prompt,
 * opens the phone binding dialog through UiManager and records an open-page event. Tapping cancel
 * closes it, reports a cancelled binding to HgAccountManager and records a skip event.
 */
package com.obnofen.sdk.ui.phonebinding;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obnofen.sdk.manager.EventTrackManager;
import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.ui.InvokeSource;
import com.obnofen.sdk.ui.base.AccountBaseDialog;

public class PhoneBindingAlertDialog extends AccountBaseDialog {

    private TextView bindingTextView;
    private TextView bindingCancelTextView;

    public PhoneBindingAlertDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("hg6kw_dialog_phone_binding_alert");
    }

    @Override
    protected void initView() {
        bindingTextView = findViewById(loadId("tv_binding"));
        bindingCancelTextView = findViewById(loadId("tv_binding_cancel"));

        bindingTextView.setOnClickListener(this);
        bindingCancelTextView.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view reference against the two views wired in initView, so other
        // views do nothing here.
        if (v == bindingTextView) {
            UiManager.getInstance().dismissPhoneBindingAlertDialog();
            UiManager.getInstance().showLoginSuccessPhoneBindingDialog();
            EventTrackManager.getInstance().trackEventOpenPhoneBindingPage();
        } else if (v == bindingCancelTextView) {
            UiManager.getInstance().dismissPhoneBindingAlertDialog();
            // The cancel source is fixed to LoginSuccess here, whatever caused the prompt to be
            // shown.
            HgAccountManager.getInstance().onBindingCancel(InvokeSource.LoginSuccess);
            EventTrackManager.getInstance().trackEventSkipPhoneBinding();
        }
    }
}
