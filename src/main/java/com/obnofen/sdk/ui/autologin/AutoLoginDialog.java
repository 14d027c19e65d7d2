/*
 * Shows the last logged-in account with a spinning indicator and, after a one-second delay, asks
 * its presenter to log in with that account's stored credentials. Tapping switch during that delay
 * cancels the pending login and hands control to the account manager; once the request starts, the
 * switch link is disabled. Success or failure closes the dialog, and a failure is also shown as a
 * toast.
 */
package com.obnofen.sdk.ui.autologin;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.DialogType;
import com.obnofen.sdk.models.account.LocalAccount;
import com.obnofen.sdk.ui.base.AccountBaseDialog;

public class AutoLoginDialog extends AccountBaseDialog implements AutoLoginContract.View {

    private TextView accountTextView;
    private TextView switchLoginTextView;
    private ImageView loadingImageView;

    private AutoLoginContract.Presenter mPresenter;
    /**
     * Read in initAutoLoginData and reused by the delayed runnable, so both work on the same
     * stored account record.
     */
    private LocalAccount mLastLocalAccount;

    public AutoLoginDialog(Activity activity) {
        super(activity, DialogType.AutoLogin);
        // The presenter's constructor also calls setPresenter with itself, so this field ends up
        // holding the same object.
        mPresenter = new AutoLoginPresenter(this);
    }

    @Override
    protected void initView() {
        accountTextView = findViewById(loadId("tv_account"));
        loadingImageView = findViewById(loadId("iv_loading"));
        switchLoginTextView = findViewById(loadId("tv_switch_login"));
        switchLoginTextView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        initLoadingAnimation();
        initAutoLoginData();
    }

    private void initAutoLoginData() {
        mLastLocalAccount = HgAccountManager.getInstance().getLastLoginLocalAccount();

        String account = mLastLocalAccount.getAccount();
        String password = mLastLocalAccount.getPassword();
        // 微信登录时隐藏部分账号
        if (!TextUtils.isEmpty(password) &&
                password.startsWith("wx_token_login_")) {
            if (account.length() > 2) {
                account = account.charAt(0) + "*****" + account.charAt(account.length() - 1);
            } else if (account.length() == 1) {
                account = account + "*****";
            }
        }
        accountTextView.setText(account);
        // The one-second wait gives the user time to tap switch before any request goes out.
        mainHandler.postDelayed(autoLoginRunnable, 1000);
    }

    private void initLoadingAnimation() {
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1500);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // The image turns once every 1500 ms about its own centre and keeps repeating until the
        // view stops it.
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        loadingImageView.startAnimation(rotateAnimation);
    }

    @Override
    public void onClick(View view) {
        if (view == switchLoginTextView) {
            switchLogin();
        }
    }

    private void switchLogin() {
        // The runnable is removed first so that a still-pending auto-login cannot fire after the
        // user has chosen to switch.
        mainHandler.removeCallbacks(autoLoginRunnable);
        UiManager.getInstance().dismissAutoLoginDialog();
        HgAccountManager.getInstance().onSwitchLogin();
    }

    @Override
    public void onAutoLoginSuccess() {
        hideLoading();
        UiManager.getInstance().dismissAutoLoginDialog();
    }

    @Override
    public void onAutoLoginFailure(String error) {
        hideLoading();
        showToast(error);
        UiManager.getInstance().dismissAutoLoginDialog();
    }

    @Override
    public void setPresenter(AutoLoginContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void showLoading() {
        UiManager.getInstance().showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        UiManager.getInstance().dismissLoadingDialog();
    }

    private final Runnable autoLoginRunnable = new Runnable() {
        @Override
        public void run() {
            String account = mLastLocalAccount.getAccount();

            String token = mLastLocalAccount.getToken();
            String password = mLastLocalAccount.getPassword();

            // Disabled before the request is sent, so switching can no longer race the login
            // already in flight.
            switchLoginTextView.setEnabled(false);
            mPresenter.requestAutoLogin(account, password, token);
        }
    };

    @Override
    public void dismiss() {
        super.dismiss();
        mPresenter.onDetached();
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("hg6kw_dialog_auto_login");
    }
}
