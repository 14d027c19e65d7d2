/*
 * Acts as the one-key login view without showing a window of its own: show hands the activity to
 * PhoneAuthPresenter, which opens the Aliyun auth page or sends the user to other login dialogs
 * through UiManager. The activity is held weakly. Results hide loading, show toasts and close the
 * flow through UiManager, and dismiss closes the auth SDK page and detaches the presenter.
 */
package com.obnofen.sdk.ui.phoneauth;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Toast;

import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.utils.Logger;
import com.sdk.phoneauth.AliyunPhoneAuth;

import java.lang.ref.WeakReference;

/**
 * 一键登录 dialog
 *
 */
public class PhoneSDKAuthDialog extends Dialog implements PhoneAuthContract.View {

    private final WeakReference<Activity> mActivityRef;
    private PhoneAuthContract.Presenter mPresenter;

    public PhoneSDKAuthDialog(Activity activity) {
        super(activity);
        mActivityRef = new WeakReference<>(activity);
        mPresenter = new PhoneAuthPresenter(this);
    }

    @Override
    public void show() {
        Activity currentActivity = mActivityRef.get();
        // If the activity has already been collected, the dialog is dismissed instead of starting
        // auth.
        if (currentActivity == null) {
            dismiss();
            return;
        }
        mPresenter.showPhoneAuthLogin(currentActivity);
    }

    @Override
    public void setPresenter(PhoneAuthContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showPhoneLogin(boolean autoSend) {
        UiManager.getInstance().dismissPhoneAuthLoginDialog();
        UiManager.getInstance().showPhoneLoginDialog(autoSend);
    }

    @Override
    public void showAccountLogin() {
        UiManager.getInstance().dismissPhoneAuthLoginDialog();
        UiManager.getInstance().showAccountLoginDialog();
    }

    @Override
    public void showWechatLogin() {
        // Loading covers the WeChat hand-off until onWechatLoginSuccess or onWechatLoginFailure
        // closes it.
        showLoading();
        mPresenter.invokeWechatLogin();
    }

    @Override
    public void onLoginSuccess() {
        hideLoading();
        UiManager.getInstance().dismissPhoneAuthLoginDialog();
    }

    @Override
    public void onLoginFailure(String message) {
        hideLoading();
        Toast.makeText(mActivityRef.get(), message, Toast.LENGTH_SHORT).show();
        UiManager.getInstance().dismissPhoneAuthLoginDialog();
        // After the toast and the close, the failure is also passed on to HgAccountManager.
        HgAccountManager.getInstance().onLoginFailure(message);
    }

    @Override
    public void onWechatLoginSuccess() {
        UiManager.getInstance().dismissLoadingDialog();
        UiManager.getInstance().dismissPhoneAuthLoginDialog();
    }

    @Override
    public void onWechatLoginFailure(String message) {
        // A WeChat failure hides loading and shows the message, but leaves the auth flow open so
        // the user can pick another method.
        UiManager.getInstance().dismissLoadingDialog();
        Toast.makeText(mActivityRef.get(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading() {
        UiManager.getInstance().showLoadingDialog(mActivityRef.get(), "请稍后");
    }

    @Override
    public void hideLoading() {
        // Hides both the auth SDK's own login spinner and the UiManager loading dialog.
        AliyunPhoneAuth.getInstance().hideLoginLoading();
        UiManager.getInstance().dismissLoadingDialog();
    }

    @Override
    public void dismiss() {
        Logger.debug("dismiss PhoneSDKAuthDialog");
        // Closes the auth SDK page and detaches the presenter, so the presenter no longer holds
        // this view.
        AliyunPhoneAuth.getInstance().dismiss();
        mPresenter.onDetached();
    }
}
