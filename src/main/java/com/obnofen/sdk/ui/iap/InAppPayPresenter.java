/*
 * Starts payment for the in-app payment view: it asks the server for order information for the
 * current user account and, on success, hands the activity and order to PaymentManager for channel
 * payment. A failure message goes back to the view. onDetached drops the view reference.
 */
package com.obnofen.sdk.ui.iap;

import android.app.Activity;

import com.obnofen.sdk.interfaces.callback.RepositoryCallback;
import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.manager.PaymentManager;
import com.obnofen.sdk.repository.PaymentRepository;
import com.pillow.request.models.RequestCode;
import com.sdk.common.utils.CheckUtils;
import com.sdk.pay.models.OrderInfo;

/**
 * 内购付款页面 Presenter
 *
 */
public class InAppPayPresenter implements InAppPayContract.Presenter {

    private InAppPayContract.View mInAppPayView;

    public InAppPayPresenter(InAppPayContract.View view) {
        // A null view is rejected, and the presenter registers itself with the view.
        this.mInAppPayView = CheckUtils.checkNotNull(view, "InAppPayView is null");
        this.mInAppPayView.setPresenter(this);
    }

    @Override
    public void pay(Activity activity, OrderInfo orderInfo) {
        PaymentRepository.getServerOrderInfo(HgAccountManager.getInstance().getUserAccount(), orderInfo, new RepositoryCallback<OrderInfo>() {
            @Override
            public void onSuccess(OrderInfo o) {
                PaymentManager.getInstance().invokeChannelPayment(activity, orderInfo);
            }

            @Override
            public void onFailure(RequestCode code, String exception) {
                mInAppPayView.onPayFailure(exception);
            }
        });
    }

    @Override
    public void onDetached() {
        this.mInAppPayView = null;
    }

}
