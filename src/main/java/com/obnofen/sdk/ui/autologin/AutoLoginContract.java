/*
 * Links the auto-login dialog to a presenter that signs in with stored credentials and reports
 * either success or an error message.
 */
package com.obnofen.sdk.ui.autologin;

import com.obnofen.sdk.ui.base.BasePresenter;
import com.obnofen.sdk.ui.base.BaseView;

public interface AutoLoginContract {

    interface View extends BaseView<Presenter> {

        void onAutoLoginSuccess();

        void onAutoLoginFailure(String error);
    }

    interface Presenter extends BasePresenter {

        void requestAutoLogin(String account, String password, String token);

    }
}
