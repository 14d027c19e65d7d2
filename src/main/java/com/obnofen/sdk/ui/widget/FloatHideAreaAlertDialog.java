/*
 * Shows a full-screen prompt that asks the user to confirm hiding the floating view, with an
 * option to stop asking again. Both the layout and the view ids are looked up by resource name,
 * and initView sends clicks on the two text buttons to onClick. Cancel only dismisses the dialog.
 * Hide first saves the checkbox choice, then hides the float view, then dismisses the dialog.
 * Opening, cancelling and confirming each record their own tracking event.
 */
package com.obnofen.sdk.ui.widget;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obnofen.sdk.manager.EventTrackManager;
import com.obnofen.sdk.manager.FloatViewManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.DialogType;
import com.obnofen.sdk.ui.base.BaseDialog;
import com.sdk.common.utils.SharedPreferencesUtils;

public class FloatHideAreaAlertDialog extends BaseDialog {

    private TextView cancelTextView;
    private TextView hideTextView;
    private CheckBox notAlertAnymoreCheckbox;

    public FloatHideAreaAlertDialog(Activity activity) {
        super(activity, DialogType.FullScreen);
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("hg6kw_dialog_hide_float_area_alert");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        cancelTextView = findViewById(loadId("cancelTextView"));
        hideTextView = findViewById(loadId("hideTextView"));
        notAlertAnymoreCheckbox = findViewById(loadId("notAlertAnymoreCheckbox"));

        cancelTextView.setOnClickListener(this);
        hideTextView.setOnClickListener(this);

        // The open event is recorded while the views are being set up, before any button is
        // pressed.
        EventTrackManager.getInstance().trackEventOpenFloatWindowHiddenPage();
    }

    @Override
    public void onClick(View v) {
        if (v == cancelTextView) {
            UiManager.getInstance().dismissFloatHideAreaAlertDialog();

            EventTrackManager.getInstance().trackEventCancelFloatWindowHidden();
        } else if (v == hideTextView) {
            // The flag is saved only when the box is ticked, so an unticked box leaves any earlier
            // saved value as it was.
            if (notAlertAnymoreCheckbox.isChecked()) {
                SharedPreferencesUtils.saveCacheData(mActivity, "Base6kw", "not_show_float_hide_area_anymore", true);
            }

            // Hides the view only: FloatWindowManager.hideFloatView would also unregister the
            // shake sensor that the drop has just registered to bring the view back.
            FloatViewManager.getInstance().hideFloatView();
            // Both branches close the dialog through UiManager rather than calling dismiss on the
            // dialog itself.
            UiManager.getInstance().dismissFloatHideAreaAlertDialog();

            EventTrackManager.getInstance().trackEventConfirmFloatWindowHidden();
        }
    }
}
