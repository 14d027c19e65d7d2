/*
 * Pairs the register screen with its presenter: the presenter generates credentials, registers and
 * then logs in, and reports each outcome back through the view callbacks, with a registration
 * success leading the view to ask for login.
 */
package com.obnofen.sdk.ui.accountregister;

import com.obnofen.sdk.models.account.UserAccount;
import com.obnofen.sdk.ui.base.BasePresenter;
import com.obnofen.sdk.ui.base.BaseView;

public interface AccountRegisterContract {

    interface View extends BaseView<Presenter> {

        void onAccountAndPasswordCreated(String account, String password);

        void onRegisterSuccess(String account, String password);

        void onRegisterFailure(String error);

        void onLoginSuccess(UserAccount userAccount);

        void onLoginFailure(String error);
    }

    interface Presenter extends BasePresenter {

        void generateAccountAndPassword();

        void requestRegister(String account, String password);

        void requestLogin(String account, String password);
    }
}
