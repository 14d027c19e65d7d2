/*
 * Connects the phone binding view to AccountRepository. It sends SMS code and binding requests and
 * forwards each outcome to the view while one is attached. The constructor registers the presenter
 * with the view, and onDetached clears the view so later callbacks are dropped. A successful
 * binding updates the current UserAccount's mobile and bind flag before the view is told.
 */
package com.obnofen.sdk.ui.phonebinding;

import com.obnofen.sdk.interfaces.callback.RepositoryCallback;
import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.models.account.UserAccount;
import com.obnofen.sdk.repository.AccountRepository;
import com.pillow.request.models.RequestCode;
import com.sdk.common.utils.CheckUtils;

public class PhoneBindingPresenter implements PhoneBindingContract.Presenter {

    private PhoneBindingContract.View mPhoneBindingView;

    public PhoneBindingPresenter(PhoneBindingContract.View phoneBindingView) {
        mPhoneBindingView = CheckUtils.checkNotNull(phoneBindingView, "PhoneBindingView is null");
        // Registers this presenter on the view, so the view and presenter reference each other
        // from construction.
        mPhoneBindingView.setPresenter(this);
    }

    @Override
    public void requestAuthCode(final String phoneNumber) {

        AccountRepository.sendSmsCodeForPhoneBinding(phoneNumber, new RepositoryCallback<Void>() {

            @Override
            public void onSuccess(Void data) {
                if (null != mPhoneBindingView) mPhoneBindingView.onSendCodeSuccess();
            }

            @Override
            public void onFailure(RequestCode resultCode, String message) {
                if (null != mPhoneBindingView) mPhoneBindingView.onSendCodeFailure(message);
            }

        });

    }

    @Override
    public void requestPhoneBinding(final String phoneNumber, final String authCode) {
        UserAccount userAccount = HgAccountManager.getInstance().getUserAccount();
        // Without a logged-in account, the failure is reported directly and no network request is
        // made.
        if (userAccount == null) {
            mPhoneBindingView.onPhoneBindingFailure("当前账号未登录");
            return;
        }
        AccountRepository.bindMobilePhone(userAccount.getUserName(), phoneNumber, userAccount.getSid(), authCode, new RepositoryCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                // Updates the same UserAccount object read before the request, storing the bound
                // number and setting the bind flag to 1.
                userAccount.setMobile(phoneNumber);
                userAccount.setIsBindMobile(1);
                if (null != mPhoneBindingView) mPhoneBindingView.onPhoneBindingSuccess();
            }

            @Override
            public void onFailure(RequestCode resultCode, String message) {
                if (null != mPhoneBindingView) mPhoneBindingView.onPhoneBindingFailure(message);
            }
        });
    }

    @Override
    public void onDetached() {
        // After this, every repository callback sees a null view and does nothing.
        mPhoneBindingView = null;
    }

}
