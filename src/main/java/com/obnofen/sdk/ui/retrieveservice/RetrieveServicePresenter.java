/*
 * Connects the recovery dialog to AccountRepository: each request makes one repository call and
 * passes its success or failure back to the view. onDetached drops the view reference, and each
 * callback checks it for null first, so results that arrive after the dialog closes are ignored.
 * Failure callbacks pass on only the error message, not the request code.
 */
package com.obnofen.sdk.ui.retrieveservice;

import com.obnofen.sdk.interfaces.callback.RepositoryCallback;
import com.obnofen.sdk.models.account.LocalAccount;
import com.obnofen.sdk.models.ui.CustomerServiceType;
import com.obnofen.sdk.repository.AccountRepository;
import com.pillow.request.models.RequestCode;
import com.sdk.common.utils.CheckUtils;

public class RetrieveServicePresenter implements RetrieveServiceContract.Presenter {
    private RetrieveServiceContract.View mRetrieveServiceView;

    public RetrieveServicePresenter(RetrieveServiceContract.View retrieveServiceView) {
        // Fails fast on a null view and registers itself with it, so the view's mPresenter is set
        // during construction.
        mRetrieveServiceView = CheckUtils.checkNotNull(retrieveServiceView, "RetrieveServiceView is null");
        mRetrieveServiceView.setPresenter(this);
    }

    /**
     * 请求验证码
     */
    @Override
    public void requestAuthCode(String phoneNumber) {
        AccountRepository.sendSmsCodeForAccountRetrieval(phoneNumber, new RepositoryCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (null != mRetrieveServiceView) mRetrieveServiceView.onSendAuthCodeSuccess();
            }

            @Override
            public void onFailure(RequestCode originCode, String errMsg) {
                if (null != mRetrieveServiceView) mRetrieveServiceView.onSendAuthCodeFailure(errMsg);
            }
        });
    }

    /**
     * 验证短信验证码
     * @param phoneNumber 手机号
     * @param authCode 验证码
     * @param customerServiceType 客服类型
     */
    @Override
    public void verifyAuthCode(String phoneNumber, String authCode, CustomerServiceType customerServiceType) {
        // One callback serves both verification endpoints, passing the returned account, with its
        // token, to the view.
        RepositoryCallback<LocalAccount> callback = new RepositoryCallback<LocalAccount>() {
            @Override
            public void onSuccess(LocalAccount localAccount) {
                if (null != mRetrieveServiceView) mRetrieveServiceView.onAuthCodeVerifySuccess(localAccount);
            }

            @Override
            public void onFailure(RequestCode originCode, String errMsg) {
                if (null != mRetrieveServiceView) mRetrieveServiceView.onAuthCodeVerifyFailure(errMsg);
            }
        };

        // The type picks the verification endpoint; for DEFAULT neither branch runs and no
        // repository call is made.
        if (customerServiceType == CustomerServiceType.FIND_PASSWORD) {
            AccountRepository.verifyAuthCodeForRetrievePassword(phoneNumber, authCode, callback);
        } else if (customerServiceType == CustomerServiceType.FIND_ACCOUNT) {
            AccountRepository.verifyAuthCodeForRetrieveAccount(phoneNumber, authCode, callback);
        }
    }

    /**
     * 重置密码
     * @param phoneNumber 手机号
     * @param token 申述账号使用的token
     * @param newPassword 新密码
     */
    @Override
    public void resetPassword(String phoneNumber, String token, String newPassword) {
        // The repository takes the new password before the token, the reverse of this method's
        // parameter order.
        AccountRepository.resetPassword(phoneNumber, newPassword, token, new RepositoryCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (null != mRetrieveServiceView) mRetrieveServiceView.onPasswordResetSuccess();
            }

            @Override
            public void onFailure(RequestCode originCode, String errMsg) {
                if (null != mRetrieveServiceView) mRetrieveServiceView.onPasswordResetFailure(errMsg);
            }
        });
    }

    @Override
    public void onDetached() {
        mRetrieveServiceView = null;
    }
}
