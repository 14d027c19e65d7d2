/*
 * Sends the entered name and ID number for the current account through AccountRepository and turns
 * the reply into view callbacks. On success the view is told first. The returned flags are then
 * passed to HgAccountManager together with the source and the entered values. onDetached clears
 * the view, and each callback checks it for null, so a reply after the form closes only updates
 * the account manager.
 */
package com.obnofen.sdk.ui.realname;

import android.os.Bundle;

import com.obnofen.sdk.interfaces.callback.RepositoryCallback;
import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.models.account.UserAccount;
import com.obnofen.sdk.models.ui.InvokeSource;
import com.obnofen.sdk.repository.AccountRepository;
import com.pillow.request.models.RequestCode;
import com.sdk.common.utils.CheckUtils;

public class RealNameAuthenticationPresenter implements RealNameAuthenticationContract.Presenter {

    private RealNameAuthenticationContract.View mRealNameAuthView;

    public RealNameAuthenticationPresenter(RealNameAuthenticationContract.View view) {
        // Binding goes both ways: the view receives this presenter through setPresenter.
        mRealNameAuthView = CheckUtils.checkNotNull(view, "RealNameAuthView is null");
        mRealNameAuthView.setPresenter(this);
    }

    @Override
    public void requestRealNameAuth(InvokeSource invokeSource, String name, String idNumber) {
        UserAccount userAccount = HgAccountManager.getInstance().getUserAccount();
        // Without an account no request is sent, and the failure callback runs at once with a
        // fixed message.
        if (userAccount == null) {
            mRealNameAuthView.onRealNameAuthFailure("UserAccount为空");
            return;
        }

        AccountRepository.requestRealNameAuth(userAccount, name, idNumber, new RepositoryCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle data) {
                if (null != mRealNameAuthView) mRealNameAuthView.onRealNameAuthSuccess();
                // Missing keys default to 0, so a reply without adult or playState still reaches
                // onRealNameAuthSuccess.
                int adult = data.getInt("adult", 0);
                int playState = data.getInt("playState", 0);
                HgAccountManager.getInstance().onRealNameAuthSuccess(invokeSource, name, idNumber, playState, adult);
            }

            @Override
            public void onFailure(RequestCode requestCode, String errorMessage) {
                if (null != mRealNameAuthView) mRealNameAuthView.onRealNameAuthFailure(errorMessage);
            }
        });
    }

    @Override
    public void onDetached() { mRealNameAuthView = null; }

}
