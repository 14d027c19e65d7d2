/*
 * Chooses how to auto-login from the stored password and calls the matching repository request. An
 * empty password means a phone token login, a password starting with "wx_token_login_" means a
 * WeChat token login, and anything else is a plain account and password login. Each success saves
 * the account through the account manager, runs its pre-login step and notifies the view; each
 * failure is reported to the manager and then to the view.
 */
package com.obnofen.sdk.ui.autologin;

import android.text.TextUtils;

import com.obnofen.sdk.interfaces.callback.RepositoryCallback;
import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.models.account.UserAccount;
import com.obnofen.sdk.repository.AccountRepository;
import com.pillow.request.models.RequestCode;
import com.sdk.common.utils.CheckUtils;

public class AutoLoginPresenter implements AutoLoginContract.Presenter {

    private AutoLoginContract.View mAutoLoginView;

    public AutoLoginPresenter(AutoLoginContract.View autoLoginView) {
        // Rejects a null view, then registers itself with that view.
        this.mAutoLoginView = CheckUtils.checkNotNull(autoLoginView, "AutoLoginView is null");
        this.mAutoLoginView.setPresenter(this);
    }

    @Override
    public void requestAutoLogin(String account, String password, String token) {
        // The empty check comes first, so startsWith is never called on a null password, and the
        // WeChat marker is caught before falling back to password login.
        if (TextUtils.isEmpty(password)) {
            phoneAutoLogin(account, token);
        } else if (password.startsWith("wx_token_login_")) {
            wechatAutoLogin(account, token);
        } else {
            accountAutoLogin(account, password);
        }
    }

    private void accountAutoLogin(final String account, final String password) {
        // Saves the password as entered, so the next auto-login takes this branch again.
        AccountRepository.accountLogin(account, password, new RepositoryCallback<UserAccount>() {
            @Override
            public void onSuccess(UserAccount accountModel) {
                // 保存登录账号
                HgAccountManager.getInstance().saveLocalAccount(accountModel, account, password,
                        accountModel.getToken(), accountModel.getAutoLoginState());
                HgAccountManager.getInstance().onPreLoginSuccess(accountModel);
                mAutoLoginView.onAutoLoginSuccess();
            }

            @Override
            public void onFailure(RequestCode code, String error) {
                HgAccountManager.getInstance().onLoginFailure(error);
                mAutoLoginView.onAutoLoginFailure(error);
            }
        });
    }

    private void phoneAutoLogin(final String phoneNumber, String token) {
        // Saves the server's user name with an empty password, which sends the next auto-login
        // down the phone branch.
        AccountRepository.phoneTokenLogin(phoneNumber, token, new RepositoryCallback<UserAccount>() {
            @Override
            public void onSuccess(UserAccount accountModel) {
                // 保存登录账号
                HgAccountManager.getInstance().saveLocalAccount(accountModel, accountModel.getUserName(), "",
                        accountModel.getToken(), accountModel.getAutoLoginState());
                HgAccountManager.getInstance().onPreLoginSuccess(accountModel);
                mAutoLoginView.onAutoLoginSuccess();
            }

            @Override
            public void onFailure(RequestCode code, String error) {
                HgAccountManager.getInstance().onLoginFailure(error);
                mAutoLoginView.onAutoLoginFailure(error);
            }
        });
    }

    private void wechatAutoLogin(String account, String token) {
        // Saves the uid with the bare "wx_token_login_" marker as its password, so the next
        // auto-login takes the WeChat branch again.
        AccountRepository.wechatTokenLogin(account, token, new RepositoryCallback<UserAccount>() {
            @Override
            public void onSuccess(UserAccount accountModel) {
                // 保存登录账号
                HgAccountManager.getInstance().saveLocalAccount(accountModel, accountModel.getUid(), "wx_token_login_",
                        accountModel.getToken(), accountModel.getAutoLoginState());
                HgAccountManager.getInstance().onPreLoginSuccess(accountModel);

                mAutoLoginView.onAutoLoginSuccess();
            }

            @Override
            public void onFailure(RequestCode code, String error) {
                HgAccountManager.getInstance().onLoginFailure(error);
                mAutoLoginView.onAutoLoginFailure(error);
            }
        });
    }

    @Override
    public void onDetached() {
        this.mAutoLoginView = null;
    }
}
