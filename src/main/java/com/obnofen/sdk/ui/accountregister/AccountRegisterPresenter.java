/*
 * Generates starter credentials for the register dialog and runs the register and login requests
 * against the account repository, passing each result to the view. A successful login first stores
 * the account locally and runs the account manager's pre-login step, then notifies the view. The
 * view reference is dropped in onDetached.
 */
package com.obnofen.sdk.ui.accountregister;

import com.obnofen.sdk.interfaces.callback.RepositoryCallback;
import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.models.account.UserAccount;
import com.obnofen.sdk.repository.AccountRepository;
import com.pillow.request.models.RequestCode;
import com.sdk.common.utils.CheckUtils;

import java.security.SecureRandom;

/**
 * 账号注册Presenter
 */
public class AccountRegisterPresenter implements AccountRegisterContract.Presenter {

    /**
     * Shared by every instance and used only for the password digits.
     */
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    private AccountRegisterContract.View mAccountRegisterView;

    public AccountRegisterPresenter(AccountRegisterContract.View accountRegisterView) {
        // Fails fast on a null view, then registers this presenter with it so each side holds the
        // other.
        this.mAccountRegisterView = CheckUtils.checkNotNull(accountRegisterView, "AccountLoginView is null");
        mAccountRegisterView.setPresenter(this);
    }

    @Override
    public void generateAccountAndPassword() {
        final String account = getRandomAccount();
        final String password = getRandomPassword();
        mAccountRegisterView.onAccountAndPasswordCreated(account, password);
    }

    @Override
    public void requestRegister(final String account, final String password) {
        // The callback closes over account and password so that success can hand them back for the
        // follow-up login.
        AccountRepository.register(account, password, new RepositoryCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                mAccountRegisterView.onRegisterSuccess(account, password);
            }

            @Override
            public void onFailure(RequestCode code, String errorMsg) {
                mAccountRegisterView.onRegisterFailure(errorMsg);
            }
        });
    }

    @Override
    public void requestLogin(final String account, final String password) {
        // On success, the entered password and the server's token and auto-login state are saved
        // first, then onPreLoginSuccess runs, and only then is the view told.
        AccountRepository.accountLogin(account, password, new RepositoryCallback<UserAccount>() {
            @Override
            public void onSuccess(UserAccount userAccount) {
                // 保存游戏账号
                HgAccountManager.getInstance().saveLocalAccount(userAccount, account, password, userAccount.getToken(), userAccount.getAutoLoginState());
                HgAccountManager.getInstance().onPreLoginSuccess(userAccount);
                mAccountRegisterView.onLoginSuccess(userAccount);
            }

            @Override
            public void onFailure(RequestCode code, String errorMsg) {
                mAccountRegisterView.onLoginFailure(errorMsg);
            }
        });
    }

    @Override
    public void onDetached() {
        mAccountRegisterView = null;
    }

    /**
     * 获取随机密码
     */
    public String getRandomPassword() {
        // Six digits, each from nextInt(9) and so each in 0 to 8; for example, draws of 3, 0, 8,
        // 1, 5, 2 give "308152".
        return String.valueOf(SECURE_RANDOM.nextInt(9))
                + String.valueOf(SECURE_RANDOM.nextInt(9))
                + String.valueOf(SECURE_RANDOM.nextInt(9))
                + String.valueOf(SECURE_RANDOM.nextInt(9))
                + String.valueOf(SECURE_RANDOM.nextInt(9))
                + String.valueOf(SECURE_RANDOM.nextInt(9));
    }

    /**
     * 获取随机账号
     */
    public String getRandomAccount() {
        // Ten characters in all, each from (int)(Math.random() * 9) and so each in 0 to 8; for
        // example, a draw of 0.95 gives 8.
        return String.valueOf((int) (Math.random() * 9))
                + String.valueOf((int) (Math.random() * 9))
                + String.valueOf((int) (Math.random() * 9))
                + String.valueOf((int) (Math.random() * 9))
                + String.valueOf((int) (Math.random() * 9))
                + String.valueOf((int) (Math.random() * 9))
                + String.valueOf((int) (Math.random() * 9))
                + String.valueOf((int) (Math.random() * 9)
                + String.valueOf((int) (Math.random() * 9))
                + String.valueOf((int) (Math.random() * 9)));
    }
}
