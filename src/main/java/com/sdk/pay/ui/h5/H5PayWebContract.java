/*
 * Pairs the view and presenter types of the H5 pay dialog; neither interface adds members of its
 * own.
 */
package com.sdk.pay.ui.h5;

import com.pillow.ui.interfaeces.IBasePresenter;
import com.pillow.ui.interfaeces.IBaseView;

public interface H5PayWebContract {

    interface View extends IBaseView {
    }

    interface Presenter extends IBasePresenter {
    }

}
