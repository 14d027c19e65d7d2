/*
 * Drives one-key phone login and WeChat login for a PhoneAuthContract view. showPhoneAuthLogin
 * either starts the Aliyun phone auth page with phoneAuthCallback or falls back to phone login,
 * and a token the auth page returns is checked by the server in verifyTokenViaServer.
 * invokeWechatLogin gets a code from the WeChat SDK and exchanges it in requestWechatLogin. Both
 * success paths report a new registration when needed, save the account locally and notify
 * HgAccountManager before telling the view. Every callback reads the shared view field, which
 * onDetached clears.
 */
package com.obnofen.sdk.ui.phoneauth;

import android.app.Activity;
import android.text.TextUtils;

import com.obnofen.sdk.interfaces.callback.OperationCallback;
import com.obnofen.sdk.interfaces.callback.RepositoryCallback;
import com.obnofen.sdk.manager.EventTrackManager;
import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.models.account.UserAccount;
import com.obnofen.sdk.repository.AccountRepository;
import com.obnofen.sdk.utils.Logger;
import com.obnofen.sdk.wechat.WechatSDKManager;
import com.pillow.request.models.RequestCode;
import com.sdk.common.utils.CheckUtils;
import com.sdk.phoneauth.AliyunPhoneAuth;
import com.sdk.phoneauth.base.common.AuthSDKConfig;
import com.sdk.phoneauth.base.interfaces.PhoneAuthCallback;

/**
 * 一键登录 presenter
 *
 */
public class PhoneAuthPresenter implements PhoneAuthContract.Presenter {

    private PhoneAuthContract.View mPhoneAuthView;

    public PhoneAuthPresenter(PhoneAuthContract.View phoneAuthView) {
        mPhoneAuthView = CheckUtils.checkNotNull(phoneAuthView, "phoneAuthView is null.");
        mPhoneAuthView.setPresenter(this);
    }

    @Override
    public void showPhoneAuthLogin(Activity activity) {
        // When the environment check fails, the phone login dialog opens without auto-sending a
        // code.
        if (AliyunPhoneAuth.getInstance().isEnvAvailable()) {
            // 需要展示阿里云一键登录页面
            EventTrackManager.getInstance().trackEventOpenAliyunPhoneAuthPage();
            AliyunPhoneAuth.getInstance().startAuth(activity, phoneAuthCallback);
        } else {
            mPhoneAuthView.showPhoneLogin(false);
        }
    }

    private void verifyTokenViaServer(String token, String carrier) {
        // Loading is shown here and hidden by the view's onLoginSuccess or onLoginFailure.
        mPhoneAuthView.showLoading();
        EventTrackManager.getInstance().trackEventAliyunLogin();
        AccountRepository.requestVerifyPhoneAuthToken(token, carrier, new RepositoryCallback<UserAccount>() {
            @Override
            public void onSuccess(final UserAccount loginResult) {
                Logger.debug(String.format("PhoneAuthPresenter#verifyTokenViaServerSuccess: loginResult=%s", loginResult));
                // An isPhoneReg of "1" marks a new registration, which is reported before the
                // account is saved.
                if (TextUtils.equals(loginResult.getIsPhoneReg(), "1")) {
                    HgAccountManager.getInstance().onAccountRegister();
                }
                // The steps run in order: save the account locally under its user name, mark
                // pre-login success, then let the view close the dialog.
                HgAccountManager.getInstance().saveLocalAccount(loginResult, loginResult.getUserName(), "", loginResult.getToken(), loginResult.getAutoLoginState());
                HgAccountManager.getInstance().onPreLoginSuccess(loginResult);
                mPhoneAuthView.onLoginSuccess();
            }

            @Override
            public void onFailure(RequestCode code, String exception) {
                Logger.debug(String.format("PhoneAuthPresenter#login failure: %s", exception));
                mPhoneAuthView.onLoginFailure(exception);
            }
        });
    }

    /**
     * Receives the auth SDK's events once it is passed to startAuth, and reads mPhoneAuthView at
     * the moment each event arrives.
     */
    final PhoneAuthCallback phoneAuthCallback = new PhoneAuthCallback() {
        @Override
        public void onTokenSuccess(String accessCode, String carrier) {
            Logger.debug(String.format("PhoneAuthPresenter#onTokenSuccess, token = %s, carrier = %s", accessCode, carrier));
            verifyTokenViaServer(accessCode, carrier);
        }

        @Override
        public void onSignInSwitch(int type) {
            Logger.debug("onSignInSwitch type = " + type);
            // Switch types map to phone login with auto-send, account login or WeChat login; any
            // other type is only logged.
            if (type == AuthSDKConfig.TYPE_SIGN_IN_PHONE_NUMBER) {
                mPhoneAuthView.showPhoneLogin(true);
            } else if (type == AuthSDKConfig.TYPE_SIGN_IN_ACCOUNT) {
                mPhoneAuthView.showAccountLogin();
            } else if (type == AuthSDKConfig.TYPE_SIGN_IN_WECHAT) {
                mPhoneAuthView.showWechatLogin();
            }
        }

        @Override
        public void onTokenFailure(int errorCode, String errorMsg) {
            Logger.debug(String.format("PhoneAuthPresenter#onTokenFailure: %s", errorMsg));
            // A token failure takes the same failure path as a server rejection.
            mPhoneAuthView.onLoginFailure(errorMsg);
        }

        public void onAuthCancel() {

        }

        @Override
        public void onServiceNotAvailable() {
            // Falls back in the same way as an unavailable environment, to phone login without
            // auto-send.
            mPhoneAuthView.showPhoneLogin(false);
        }

    };

    @Override
    public void invokeWechatLogin() {
        // A WeChat code is exchanged with the server on success, and an SDK failure goes straight
        // to the view.
        WechatSDKManager.getInstance().invokeWechatSignIn(new OperationCallback<String>() {
            @Override
            public void onSuccess(String code) {
                requestWechatLogin(code);
            }

            @Override
            public void onFailure(String errorMsg) {
                mPhoneAuthView.onWechatLoginFailure(errorMsg);
            }
        });
    }

    private void requestWechatLogin(String code) {
        AccountRepository.wechatLogin(code, new RepositoryCallback<UserAccount>() {
            @Override
            public void onSuccess(UserAccount account) {
                if (TextUtils.equals(account.getIsPhoneReg(), "1")) {
                    HgAccountManager.getInstance().onAccountRegister();
                }
                // Unlike the phone-token path, this account is saved under its uid and with the
                // literal "wx_token_login_" as the third argument.
                HgAccountManager.getInstance().saveLocalAccount(account, account.getUid(), "wx_token_login_", account.getToken(), account.getAutoLoginState());
                HgAccountManager.getInstance().onPreLoginSuccess(account);
                mPhoneAuthView.onWechatLoginSuccess();
            }

            @Override
            public void onFailure(RequestCode code, String exception) {
                mPhoneAuthView.onWechatLoginFailure(exception);
            }
        });
    }

    @Override
    public void onDetached() {
        // Clears the view reference shared by all callbacks above.
        mPhoneAuthView = null;
    }
}
