/*
 * Declares the one-key login MVP pair: the view switches between phone, account and WeChat login
 * and shows results, and the presenter starts phone auth and WeChat sign-in.
 */
package com.obnofen.sdk.ui.phoneauth;

import android.app.Activity;

import com.obnofen.sdk.ui.base.BasePresenter;
import com.obnofen.sdk.ui.base.BaseView;

/**
 * 一键登录 MVP 契约
 *
 */
public interface PhoneAuthContract {

    interface View extends BaseView<PhoneAuthContract.Presenter> {

        /**
         * The presenter passes true when the user switches here from the auth page, and false when
         * it falls back because auth is unavailable.
         */
        void showPhoneLogin(boolean autoSend);

        void showAccountLogin();

        void showWechatLogin();

        void onLoginSuccess();

        void onLoginFailure(String message);

        void onWechatLoginSuccess();

        void onWechatLoginFailure(String message);
    }

    interface Presenter extends BasePresenter {

        void showPhoneAuthLogin(Activity activity);

        /**
         * 调起微信登录
         */
        void invokeWechatLogin();

    }

}
