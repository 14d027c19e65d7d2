/*
 * Dialog that shows a gift's details and code, with a copy button that copies the code through
 * CommonFunctionUtils, shows a confirmation toast and closes. setRedBagGiftBean has to be called
 * before initData runs, because initData reads the bean to fill both text views. Both the close
 * icon and the copy action dismiss through UiManager rather than by closing the dialog directly.
 */
package com.obnofen.sdk.ui.redbag.pagegift;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.DialogType;
import com.obnofen.sdk.models.redbag.RedBagGiftBean;
import com.obnofen.sdk.ui.base.BaseDialog;
import com.sdk.common.utils.CommonFunctionUtils;

public class RedBagExchangeGiftDialog extends BaseDialog {
    private ImageView closeImageView;
    private TextView titleTextView;
    private TextView copyCodeTextView;
    private TextView giftContentTextView;
    private TextView giftCodeTextView;

    private RedBagGiftBean redBagGiftBean;

    public RedBagExchangeGiftDialog(Activity activity) {
        super(activity, DialogType.Normal);
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("hg6kw_dialog_red_bag_exchange_gift");
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(loadId("tv_title"));
        closeImageView = findViewById(loadId("iv_close"));
        giftContentTextView = findViewById(loadId("giftContentTextView"));
        giftCodeTextView = findViewById(loadId("giftCodeTextView"));
        copyCodeTextView = findViewById(loadId("copyCodeTextView"));
        // Both clickable views use this dialog's onClick, which tells them apart by comparing view
        // references.
        closeImageView.setOnClickListener(this);
        copyCodeTextView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleTextView.setText(getString("hg6kw_gift_exchange"));
        // The detail and code text both come from the bean passed to setRedBagGiftBean.
        giftContentTextView.setText(redBagGiftBean.getGiftDetail());
        giftCodeTextView.setText(redBagGiftBean.getGiftCode());
    }

    @Override
    public void onClick(View view) {
        if (view == closeImageView) {
            UiManager.getInstance().dismissRedBagExchangeGiftDialog();
        } else if (view == copyCodeTextView) {
            // The code is copied, confirmed with a localized toast, and then the dialog is
            // dismissed the same way as the close icon.
            CommonFunctionUtils.copyText(mActivity, redBagGiftBean.getGiftCode());
            showToast(getString("hg6kw_text_copy_success"));
            UiManager.getInstance().dismissRedBagExchangeGiftDialog();
        }
    }

    public void setRedBagGiftBean(RedBagGiftBean redBagGiftBean) {
        this.redBagGiftBean = redBagGiftBean;
    }
}
