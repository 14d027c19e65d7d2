/*
 * Drives the account login screen by sending password or WeChat sign-in requests from the view to
 * AccountRepository, and on success records the account with HgAccountManager before telling the
 * view. WeChat login takes two steps: WechatSDKManager first returns an auth code, and
 * requestWechatLogin then exchanges it through AccountRepository.wechatLogin. The presenter keeps
 * the view it was built with, registers itself on that view in the constructor, and onDetached
 * drops the reference.
 */
package com.obnofen.sdk.ui.accountlogin;

import android.text.TextUtils;

import com.obnofen.sdk.interfaces.callback.OperationCallback;
import com.obnofen.sdk.interfaces.callback.RepositoryCallback;
import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.models.account.UserAccount;
import com.obnofen.sdk.repository.AccountRepository;
import com.obnofen.sdk.wechat.WechatSDKManager;
import com.pillow.request.models.RequestCode;
import com.sdk.common.utils.CheckUtils;

/**
 * 账号登录Presenter
 */
public class AccountLoginPresenter implements AccountLoginContract.Presenter {

    private AccountLoginContract.View mAccountLoginView;

    public AccountLoginPresenter(AccountLoginContract.View accountLoginView) {
        this.mAccountLoginView = CheckUtils.checkNotNull(accountLoginView, "AccountLoginView is null");
        // The view receives its presenter here, so building a presenter is what wires the two
        // together.
        mAccountLoginView.setPresenter(this);
    }

    @Override
    public void requestLogin(final String account, final String password) {
        // Account and password saved on success are the values the user typed, while the token and
        // auto-login state come from the server's UserAccount.
        AccountRepository.accountLogin(account, password, new RepositoryCallback<UserAccount>() {
            @Override
            public void onSuccess(UserAccount userAccount) {
                // 保存游戏账号，密码登录保存真实密码
                HgAccountManager.getInstance().saveLocalAccount(userAccount, account, password, userAccount.getToken(), userAccount.getAutoLoginState());
                // Each success path saves the account first, then notifies HgAccountManager, and
                // tells the view last.
                HgAccountManager.getInstance().onPreLoginSuccess(userAccount);
                mAccountLoginView.onLoginSuccess();
            }

            @Override
            public void onFailure(RequestCode code, String errorMsg) {
                // The RequestCode is not passed on; only the message reaches the view.
                mAccountLoginView.onLoginFailure(errorMsg);
            }
        });
    }

    @Override
    public void invokeWechatLogin() {
        // A successful sign-in forwards the auth code to the server exchange. Both a sign-in
        // failure and a failed exchange end in onWechatLoginFailure, so the view sees the same
        // callback for either step.
        WechatSDKManager.getInstance().invokeWechatSignIn(new OperationCallback<String>() {
            @Override
            public void onSuccess(String authCode) {
                requestWechatLogin(authCode);
            }

            @Override
            public void onFailure(String error) {
                mAccountLoginView.onWechatLoginFailure(error);
            }
        });
    }

    private void requestWechatLogin(String authCode) {
        AccountRepository.wechatLogin(authCode, new RepositoryCallback<UserAccount>() {
            @Override
            public void onSuccess(UserAccount result) {
                // TextUtils.equals treats null as unequal to "1", so a missing flag skips
                // onAccountRegister.
                if (TextUtils.equals(result.getIsPhoneReg(), "1")) {
                    HgAccountManager.getInstance().onAccountRegister();
                }
                // WeChat login is stored under the uid with "wx_token_login_", as on the other
                // login screens.
                HgAccountManager.getInstance().saveLocalAccount(result, result.getUid(), "wx_token_login_", result.getToken(), result.getAutoLoginState());
                HgAccountManager.getInstance().onPreLoginSuccess(result);
                mAccountLoginView.onWechatLoginSuccess();
            }

            @Override
            public void onFailure(RequestCode code, String message) {
                mAccountLoginView.onWechatLoginFailure(message);
            }
        });
    }

    @Override
    public void onDetached() {
        mAccountLoginView = null;
    }
}
