package com.obnofen.sdk.ui.accountlogin;

import com.obnofen.sdk.ui.base.BasePresenter;
import com.obnofen.sdk.ui.base.BaseView;

/**
 * Screen and logic for the account/password login dialog. Each View callback reports the outcome
 * of one Presenter request.
 */
public interface AccountLoginContract {

    interface View extends BaseView<Presenter> {

        void onLoginSuccess();

        void onLoginFailure(String error);

        void onWechatLoginSuccess();

        void onWechatLoginFailure(String error);
    }

    interface Presenter extends BasePresenter {

        void requestLogin(String account, String password);

        void invokeWechatLogin();
    }
}
