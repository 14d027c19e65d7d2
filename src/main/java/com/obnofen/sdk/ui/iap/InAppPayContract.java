/*
 * Declares the in-app payment MVP pair: a view that is told whether payment succeeded or failed,
 * and a presenter that starts paying an order from an activity.
 */
package com.obnofen.sdk.ui.iap;

import android.app.Activity;

import com.obnofen.sdk.ui.base.BasePresenter;
import com.obnofen.sdk.ui.base.BaseView;
import com.sdk.pay.models.OrderInfo;

/**
 * 内购付款页面 MVP 契约
 *
 */
public class InAppPayContract {

    interface View extends BaseView<Presenter> {

        void onPaySuccess();

        void onPayFailure(String message);

    }

    interface Presenter extends BasePresenter {

        void pay(Activity activity, OrderInfo orderInfo);

    }

}
