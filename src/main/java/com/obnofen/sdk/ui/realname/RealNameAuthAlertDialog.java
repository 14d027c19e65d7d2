/*
 * Shows an alert with a back button and a real-name prompt, and sends both clicks to onClick. Back
 * only closes the alert. The prompt closes it and then opens the real-name form with the Pay
 * source, so the form applies its payment rules for the back button.
 */
package com.obnofen.sdk.ui.realname;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.ui.InvokeSource;
import com.obnofen.sdk.ui.base.AccountBaseDialog;

public class RealNameAuthAlertDialog extends AccountBaseDialog{

    private View backView;
    private TextView realNameAuthTextView;

    public RealNameAuthAlertDialog(Activity activity) { super(activity); }

    @Override
    protected int initLayoutId() { return loadLayout("hg6kw_dialog_real_name_auth_alert"); }

    @Override
    protected void initView() {
        backView = findViewById(getBackButtonId());
        realNameAuthTextView = findViewById(loadId("tv_real_name_auth"));
        backView.setOnClickListener(this);
        realNameAuthTextView.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Comparing by identity is enough because initView attaches this listener only to these
        // two views.
        if (v == backView) {
            UiManager.getInstance().dismissRealNameAuthAlertDialog();
        } else if (v == realNameAuthTextView) {
            UiManager.getInstance().dismissRealNameAuthAlertDialog();
            UiManager.getInstance().showRealNameAuthenticationDialog(InvokeSource.Pay);
        }

    }
}
