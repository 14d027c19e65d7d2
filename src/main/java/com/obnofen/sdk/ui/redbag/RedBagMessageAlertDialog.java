/*
 * A message popup whose setters only store the title, message and confirm visibility. initData
 * applies them to the views, so the setters must run before initData. Both the close icon and the
 * confirm button close the popup through UiManager.
 */
package com.obnofen.sdk.ui.redbag;

import android.app.Activity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.DialogType;
import com.obnofen.sdk.ui.base.BaseDialog;

public class RedBagMessageAlertDialog extends BaseDialog {

    private TextView titleTextView;
    private TextView messageTextView;
    private TextView confirmTextView;
    private ImageView closeImageView;

    private String mMessage;
    private String mTitle;
    /**
     * Defaults to false, which hides the confirm button unless setConfirmEnable(true) is called.
     */
    private boolean confirmEnable;

    public RedBagMessageAlertDialog(Activity activity) { super(activity, DialogType.Normal); }

    public void setMessage(String message){
        mMessage = message;
    }

    @Override
    public void setTitle(CharSequence title){
        // Overrides the dialog's own setTitle to store the text instead, so initData can put it in
        // the layout's title view.
        mTitle = String.valueOf(title);
    }

    public void setConfirmEnable(boolean confirmEnable){
        this.confirmEnable = confirmEnable;
    }

    @Override
    protected int initLayoutId() { return loadLayout("hg6kw_dialog_red_bag_message_alert"); }

    @Override
    protected void initView() {
        titleTextView = findViewById(loadId("tv_title"));
        messageTextView = findViewById(loadId("tv_message"));
        confirmTextView = findViewById(loadId("confirmTextView"));
        closeImageView = findViewById(loadId("iv_close"));

        closeImageView.setOnClickListener(this);
        confirmTextView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleTextView.setText(mTitle);
        messageTextView.setText(mMessage);
        // Lets a message taller than the view be scrolled inside it.
        messageTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        confirmTextView.setVisibility(confirmEnable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == closeImageView) {
            UiManager.getInstance().dismissRedBagMessageAlertDialog();
        } else if (v == confirmTextView) {
            UiManager.getInstance().dismissRedBagMessageAlertDialog();
        }
    }
}
