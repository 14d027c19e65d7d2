/*
 * Fetches the device's account history for the account help view and passes the outcome back to
 * it. The constructor registers itself with the view, and onDetached clears the view reference
 * when the dialog is dismissed.
 */
package com.obnofen.sdk.ui.accountfaq;

import com.obnofen.sdk.interfaces.callback.RepositoryCallback;
import com.obnofen.sdk.models.account.LocalAccount;
import com.obnofen.sdk.repository.AccountRepository;
import com.pillow.request.models.RequestCode;
import com.sdk.common.utils.CheckUtils;

import java.util.List;

public class AccountFAQPresenter implements AccountFAQContract.Presenter {

    AccountFAQContract.View mFAQView;

    public AccountFAQPresenter(AccountFAQContract.View view) {
        mFAQView = CheckUtils.checkNotNull(view, "AccountFAQView is null");
        mFAQView.setPresenter(this);
    }

    @Override
    public void fetchAccountHistory() {
        // On failure the request code is dropped, and only the message reaches the view.
        AccountRepository.fetchDeviceHistoryAccountList(new RepositoryCallback<List<LocalAccount>>() {
            @Override
            public void onSuccess(List<LocalAccount> data) {
                mFAQView.onFetchAccountHistorySuccess(data);
            }

            @Override
            public void onFailure(RequestCode code, String message) {
                mFAQView.onFetchAccountHistoryFailure(message);
            }
        });
    }

    @Override
    public void onDetached() {
        mFAQView = null;
    }
}
