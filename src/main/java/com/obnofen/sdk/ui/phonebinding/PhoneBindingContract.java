/*
 * Pairs the phone binding view with its presenter. The presenter starts the SMS code and binding
 * requests, and the view receives a success or failure callback for each one, with failures
 * carrying a message to display.
 */
package com.obnofen.sdk.ui.phonebinding;

import com.obnofen.sdk.ui.base.BasePresenter;
import com.obnofen.sdk.ui.base.BaseView;

public interface PhoneBindingContract {

    interface View extends BaseView<Presenter> {

        void onSendCodeSuccess();

        void onSendCodeFailure(String message);

        void onPhoneBindingSuccess();

        void onPhoneBindingFailure(String message);
    }

    interface Presenter extends BasePresenter {

        void requestAuthCode(final String phoneNumber);

        void requestPhoneBinding(final String phoneNumber, final String authCode);
    }

}
