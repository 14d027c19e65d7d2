/*
 * Pairs the view and presenter types of the app-launcher pay dialog; neither interface adds
 * members of its own.
 */
package com.sdk.pay.ui.app;

import com.pillow.ui.interfaeces.IBasePresenter;
import com.pillow.ui.interfaeces.IBaseView;

public interface AppPayLauncherWebContract {

    interface View extends IBaseView {
    }

    interface Presenter extends IBasePresenter {
    }

}
