/*
 * Alert dialog of type Normal that shows a title, scrollable content and a confirm button.
 * setTitle and setContent only store strings, which initData later copies into the views, so both
 * setters must be called before initData runs. The back and close icons are hidden, and a tap on
 * confirm dismisses the dialog through UiManager.
 */
package com.obnofen.sdk.ui.base;

import android.app.Activity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.DialogType;

/**
 * 标准内容提醒对话框
 */
public class CommonContentAlertDialog extends BaseDialog {
    private String mTitle;
    private String mContent;
    private ImageView backImageView;
    private TextView titleTextView;
    private ImageView closeImageView;
    private TextView contentTextView;
    private TextView confirmTextView;
    private boolean confirmEnable;

    public CommonContentAlertDialog(Activity owner) {
        super(owner, DialogType.Normal);
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("hg6kw_dialog_common_content_alert");
    }

    @Override
    protected void initView() {
        backImageView = this.findViewById(loadId("iv_back"));
        titleTextView = this.findViewById(loadId("tv_title"));
        closeImageView = this.findViewById(this.loadId("iv_close"));
        contentTextView = this.findViewById(this.loadId("tv_content"));
        confirmTextView = this.findViewById(this.loadId("confirmTextView"));
        closeImageView.setOnClickListener(this);
        // The close icon also gets this listener, but initData hides it and onClick reacts only to
        // the confirm view.
        confirmTextView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        backImageView.setVisibility(View.GONE);
        closeImageView.setVisibility(View.GONE);
        titleTextView.setText(mTitle);
        contentTextView.setText(mContent);
        // Lets long content scroll inside its TextView.
        contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        if (v == confirmTextView) {
            UiManager.getInstance().dismissCommonContentAlertDialog();
        }
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    @Override
    public void setTitle(CharSequence title) {
        // String.valueOf turns a null title into the text "null", which initData then displays.
        this.mTitle = String.valueOf(title);
    }

    public void setConfirmEnable(boolean confirmEnable) {
        this.confirmEnable = confirmEnable;
    }
}
