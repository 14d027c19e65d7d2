/*
 * Defines the two interfaces that link the phone login screen and its presenter: the presenter
 * sends code, code-login and WeChat requests, and reports each outcome back through a success or
 * failure callback on the view.
 */
package com.obnofen.sdk.ui.phonelogin;

import com.obnofen.sdk.ui.base.BasePresenter;
import com.obnofen.sdk.ui.base.BaseView;

public interface PhoneLoginContract {

    interface View extends BaseView<Presenter> {

        void onSendCodeSuccess();

        void onSendCodeFailure(String error);

        void onPhoneLoginSuccess();

        void onPhoneLoginFailure(String error);

        void onWechatLoginSuccess();

        void onWechatLoginFailure(String error);
    }

    interface Presenter extends BasePresenter {

        void requestAuthCode(String phoneNumber);

        void requestLoginWithCode(String phoneNumber, String code);

        void invokeWechatLogin();
    }
}
