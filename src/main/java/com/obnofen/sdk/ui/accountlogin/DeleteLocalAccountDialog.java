/*
 * Confirmation dialog shown before a saved local account is removed: it displays an alert naming
 * the account, and its confirm button hands that same LocalAccount back through OnConfirmListener,
 * while cancel only closes. The layout, view ids and alert string are looked up by resource name.
 * initData writes to alertTextView, which initView assigns, so initView has to run first.
 */
package com.obnofen.sdk.ui.accountlogin;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obnofen.sdk.models.account.LocalAccount;
import com.obnofen.sdk.ui.base.BaseDialog;

/**
 * 删除本地账号确认框
 */
public class DeleteLocalAccountDialog extends BaseDialog {

    /**
     * Called only from the confirm button, never on cancel.
     */
    public interface OnConfirmListener {
        void onConfirm(LocalAccount localAccount);
    }

    private final LocalAccount mLocalAccount;
    private final OnConfirmListener mListener;

    private TextView alertTextView;
    private View cancelView;
    private View confirmView;

    public DeleteLocalAccountDialog(Activity activity, LocalAccount localAccount, OnConfirmListener listener) {
        super(activity);
        this.mLocalAccount = localAccount;
        this.mListener = listener;
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("hg6kw_dialog_delete_local_account");
    }

    @Override
    protected void initView() {
        alertTextView = findViewById(loadId("tv_delete_account_alert"));
        cancelView = findViewById(loadId("tv_cancel"));
        confirmView = findViewById(loadId("tv_confirm"));
        // Both buttons route to this dialog's onClick, which tells them apart by view identity.
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The alert text may carry a %s for the account; without one it is shown as it is.
        alertTextView.setText(String.format(getString("hg6kw_text_delete_local_account_alert"), mLocalAccount.getAccount()));
    }

    @Override
    public void onClick(View view) {
        if (view == cancelView) {
            dismiss();
        } else if (view == confirmView) {
            // The dialog closes before the listener runs, and the listener receives the account
            // given to the constructor.
            dismiss();
            mListener.onConfirm(mLocalAccount);
        }
    }
}
