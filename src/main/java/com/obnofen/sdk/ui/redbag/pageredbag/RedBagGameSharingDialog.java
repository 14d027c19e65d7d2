/*
 * Dialog that shows a game-sharing link and a QR code loaded from a URL, with a close button and a
 * copy-link button. Both URLs are set through setters and read in initData, so they need to be set
 * before the base dialog runs initData. initView binds the views and routes both clickable views
 * to this dialog's onClick. onClick either asks UiManager to dismiss the dialog or copies the link
 * to the clipboard and shows a toast.
 */
package com.obnofen.sdk.ui.redbag.pageredbag;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.DialogType;
import com.obnofen.sdk.ui.base.BaseDialog;
import com.sdk.common.utils.CommonFunctionUtils;

public class RedBagGameSharingDialog extends BaseDialog {
    private TextView titleTextView;
    private ImageView closeImageView;
    private ImageView qrCodeImageView;
    private TextView qrCodeDescTextView;
    private TextView gameSharingUrlTextView;
    private TextView copyUrlTextView;

    private String qrCodeUrl;
    private String gameSharingUrl;

    public RedBagGameSharingDialog(Activity activity) {
        super(activity, DialogType.Normal);
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public void setGameSharingUrl(String gameSharingUrl) {
        this.gameSharingUrl = gameSharingUrl;
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("hg6kw_dialog_red_bag_game_sharing");
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(loadId("tv_title"));
        closeImageView = findViewById(loadId("iv_close"));
        qrCodeImageView = findViewById(loadId("qrCodeImageView"));
        qrCodeDescTextView = findViewById(loadId("qrCodeDescTextView"));
        gameSharingUrlTextView = findViewById(loadId("gameSharingUrlTextView"));
        copyUrlTextView = findViewById(loadId("copyUrlTextView"));
        closeImageView.setOnClickListener(this);
        copyUrlTextView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleTextView.setText(getString("hg6kw_red_bag_game_sharing"));
        gameSharingUrlTextView.setText(gameSharingUrl);
        // The load uses the application context, so Glide ties the request to the application
        // rather than to the Activity's lifecycle.
        Glide.with(mActivity.getApplicationContext())
                .load(qrCodeUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        qrCodeImageView.setVisibility(View.GONE);
                        qrCodeDescTextView.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide place the drawable into qrCodeImageView as
                        // usual.
                        return false;
                    }
                })
                .into(qrCodeImageView);
    }

    @Override
    public void onClick(View view) {
        if (view == closeImageView) {
            // Dismissal is requested from UiManager instead of calling dismiss() on this dialog
            // directly.
            UiManager.getInstance().dismissRedBagGameSharingDialog();
        } else if (view == copyUrlTextView) {
            CommonFunctionUtils.copyText(mActivity,gameSharingUrl);
            showToast(getString("hg6kw_text_copy_success"));
        }
    }
}
