/*
 * Presenter for the app-launcher pay dialog that only hands the activity and view to
 * BasePresenter; the dialog calls its inherited onDetached on page exit.
 */
package com.sdk.pay.ui.app;

import android.app.Activity;

import com.pillow.ui.BasePresenter;

public class AppPayLauncherWebPresenter extends BasePresenter<AppPayLauncherWebContract.View> implements AppPayLauncherWebContract.Presenter {

    public AppPayLauncherWebPresenter(Activity activity, AppPayLauncherWebContract.View view) {
        super(activity, view);
    }
}
