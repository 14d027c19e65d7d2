/*
 * Carries the phone login screen's requests to AccountRepository and WechatSDKManager and sends
 * each result back to the view it was built with. Every view call is guarded by a null check
 * because onDetached clears the view, so replies that arrive after the dialog closes are dropped.
 * Both successful logins follow the same order: fire the register event when getIsPhoneReg is "1",
 * save the local account, call onPreLoginSuccess, then notify the view. WeChat login takes two
 * steps, first an auth code from the SDK, then the server login.
 */
package com.obnofen.sdk.ui.phonelogin;

import android.text.TextUtils;

import com.obnofen.sdk.interfaces.callback.OperationCallback;
import com.obnofen.sdk.interfaces.callback.RepositoryCallback;
import com.obnofen.sdk.manager.EventTrackManager;
import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.models.account.UserAccount;
import com.obnofen.sdk.repository.AccountRepository;
import com.obnofen.sdk.wechat.WechatSDKManager;
import com.pillow.request.models.RequestCode;
import com.sdk.common.utils.CheckUtils;

public class PhoneLoginPresenter implements PhoneLoginContract.Presenter {

    private PhoneLoginContract.View mPhoneLoginView;

    public PhoneLoginPresenter(PhoneLoginContract.View phoneLoginView) {
        // Rejects a null view through checkNotNull and hands itself back, so the view's presenter
        // field points here.
        this.mPhoneLoginView = CheckUtils.checkNotNull(phoneLoginView, "PhoneLoginView is null");
        mPhoneLoginView.setPresenter(this);
    }

    @Override
    public void requestAuthCode(String phoneNumber) {
        AccountRepository.sendSmsCodeForLogin(phoneNumber, new RepositoryCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (null != mPhoneLoginView) mPhoneLoginView.onSendCodeSuccess();
            }

            @Override
            public void onFailure(RequestCode code, String message) {
                if (null != mPhoneLoginView) mPhoneLoginView.onSendCodeFailure(message);
            }
        });
    }

    @Override
    public void requestLoginWithCode(String phoneNumber, String code) {
        // The event is tracked before the request, whatever its result.
        EventTrackManager.getInstance().trackEventPhoneLogin();
        AccountRepository.phoneLoginViaCode(phoneNumber, code, new RepositoryCallback<UserAccount>() {
            @Override
            public void onSuccess(UserAccount result) {
                if (TextUtils.equals(result.getIsPhoneReg(), "1")) {
                    HgAccountManager.getInstance().onAccountRegister();
                }
                // Phone login saves the account under its user name with an empty second argument,
                // while the WeChat path passes the uid and a different prefix.
                HgAccountManager.getInstance().saveLocalAccount(result, result.getUserName(), "", result.getToken(), result.getAutoLoginState());
                HgAccountManager.getInstance().onPreLoginSuccess(result);
                if (null != mPhoneLoginView) mPhoneLoginView.onPhoneLoginSuccess();
            }

            @Override
            public void onFailure(RequestCode code, String message) {
                if (null != mPhoneLoginView) mPhoneLoginView.onPhoneLoginFailure(message);
            }
        });
    }

    @Override
    public void invokeWechatLogin() {
        WechatSDKManager.getInstance().invokeWechatSignIn(new OperationCallback<String>() {
            @Override
            public void onSuccess(String authCode) {
                // Only the auth code is passed on; the view hears of success after the server
                // login in requestWechatLogin.
                requestWechatLogin(authCode);
            }

            @Override
            public void onFailure(String error) {
                if (null != mPhoneLoginView) mPhoneLoginView.onWechatLoginFailure(error);
            }
        });
    }

    private void requestWechatLogin(String authCode) {
        AccountRepository.wechatLogin(authCode, new RepositoryCallback<UserAccount>() {
            @Override
            public void onSuccess(UserAccount result) {
                if (TextUtils.equals(result.getIsPhoneReg(), "1")) {
                    HgAccountManager.getInstance().onAccountRegister();
                }
                HgAccountManager.getInstance().saveLocalAccount(result, result.getUid(), "wx_token_login_", result.getToken(), result.getAutoLoginState());
                HgAccountManager.getInstance().onPreLoginSuccess(result);
                if (null != mPhoneLoginView) mPhoneLoginView.onWechatLoginSuccess();
            }

            @Override
            public void onFailure(RequestCode code, String message) {
                if (null != mPhoneLoginView) mPhoneLoginView.onWechatLoginFailure(message);
            }
        });
    }


    @Override
    public void onDetached() {
        // Called from the dialog's dismiss; from then on every callback above skips the view.
        mPhoneLoginView = null;
    }

}
