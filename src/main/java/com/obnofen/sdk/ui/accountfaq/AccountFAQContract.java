/*
 * Defines the two sides of the account help screen: the view switches between four panels and
 * receives the account history result, and the presenter fetches that history on request.
 */
package com.obnofen.sdk.ui.accountfaq;

import com.obnofen.sdk.models.account.LocalAccount;
import com.obnofen.sdk.ui.base.BasePresenter;
import com.obnofen.sdk.ui.base.BaseView;

import java.util.List;

public interface AccountFAQContract {

    interface View extends BaseView<Presenter> {
        void showMainContainer();

        void showPhoneBoundStatusContainer();

        void showLocalAccountContainer();

        void showCustomerServiceContainer();

        void onFetchAccountHistorySuccess(List<LocalAccount> accountList);

        void onFetchAccountHistoryFailure(String errorMsg);
    }

    interface Presenter extends BasePresenter {
        void fetchAccountHistory();
    }
}
