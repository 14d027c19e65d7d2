/*
 * Declares the view and presenter sides of a phone-based flow with three presenter requests:
 * sending an auth code, verifying it, and resetting a password. The view receives paired success
 * and failure callbacks, where failures carry a message string.
 */
package com.obnofen.sdk.ui.retrieveservice;

import com.obnofen.sdk.models.account.LocalAccount;
import com.obnofen.sdk.models.ui.CustomerServiceType;
import com.obnofen.sdk.ui.base.BasePresenter;
import com.obnofen.sdk.ui.base.BaseView;

public interface RetrieveServiceContract {

    interface View extends BaseView<Presenter> {
        void onAuthCodeVerifyFailure(String message);

        /**
         * A successful verification delivers a LocalAccount rather than just a flag.
         */
        void onAuthCodeVerifySuccess(LocalAccount account);

        void onSendAuthCodeFailure(String message);

        void onSendAuthCodeSuccess();

        void onPasswordResetFailure(String message);

        void onPasswordResetSuccess();
    }

    interface Presenter extends BasePresenter {
        void verifyAuthCode(String phoneNumber, String authCode, CustomerServiceType customerServiceType);

        void requestAuthCode(String phoneNumber);

        /**
         * Takes a token alongside the phone number and new password.
         */
        void resetPassword(String phoneNumber, String token, String newPassword);
    }

}
