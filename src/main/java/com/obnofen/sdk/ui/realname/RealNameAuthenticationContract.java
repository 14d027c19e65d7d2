/*
 * Pairs a real-name form view with a presenter. The view passes the entered name and ID number to
 * requestRealNameAuth together with where the request came from. The presenter answers through one
 * of the three view callbacks.
 */
package com.obnofen.sdk.ui.realname;

import com.obnofen.sdk.models.ui.InvokeSource;
import com.obnofen.sdk.ui.base.BasePresenter;
import com.obnofen.sdk.ui.base.BaseView;

/**
 * 账号实名制相关Contract
 */

public interface RealNameAuthenticationContract {

    /**
     * 实名认证View
     */
    interface View extends BaseView<Presenter> {

        void onRealNameAuthSuccess();

        void onRealNameAuthFailure(String message);

        void onRealNameAuthLogout(String message);

    }

    /**
     * 实名认证P
     */
    interface Presenter extends BasePresenter {

        /**
         * 请求实名认证
         *
         * @param invokeSource 调用实名认证的来源
         * @param name 名字
         * @param idNumber 身份证号
         */
        void requestRealNameAuth(InvokeSource invokeSource, String name, String idNumber);

    }

}
