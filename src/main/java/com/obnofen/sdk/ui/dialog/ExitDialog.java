/*
 * Asks the player to confirm leaving the game. Both buttons close the dialog through UiManager
 * with the exitGame code, and only the confirm button then reports the exit to ChannelManager.
 */
package com.obnofen.sdk.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.obnofen.sdk.manager.ChannelManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.ui.UiOperationCode;
import com.obnofen.sdk.ui.base.BaseDialog;
import com.obnofen.sdk.utils.Logger;
import com.sdk.common.utils.ResourceHelper;

public class ExitDialog extends BaseDialog {
    private Button cancelBtn;
    private Button submitBtn;

    public ExitDialog(Activity activity) {
        super(activity);
    }

    /**
     * Nothing needs loading: the dialog has only its two buttons.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected int initLayoutId() {
        return ResourceHelper.getLayoutId(mActivity, "hg6kw_dialog_exit");
    }

    @Override
    protected void initView() {
        // Both buttons are found by resource name. Any failure is logged rather than thrown, which
        // leaves the buttons without listeners.
        try {
            cancelBtn = rootView.findViewById(ResourceHelper.getViewId(mActivity, "hg6kw_cancel_btn"));
            submitBtn = rootView.findViewById(ResourceHelper.getViewId(mActivity, "hg6kw_submit_btn"));
            cancelBtn.setOnClickListener(this);
            submitBtn.setOnClickListener(this);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // The null checks cover the case where initView could not find a button.
            if (null != cancelBtn && view.getId() == cancelBtn.getId()) {
                UiManager.getInstance().dismissUi(mActivity, UiOperationCode.exitGame);
            }

            if (null != submitBtn && view.getId() == submitBtn.getId()) {
                // The dialog is dismissed before the exit result is reported.
                UiManager.getInstance().dismissUi(mActivity, UiOperationCode.exitGame);
                ChannelManager.getInstance().onExitResult();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
