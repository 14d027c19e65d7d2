/*
 * Presenter for the H5 pay dialog that only hands the activity and view to BasePresenter; the
 * dialog calls its inherited onDetached when the close image is tapped.
 */
package com.sdk.pay.ui.h5;

import android.app.Activity;

import com.pillow.ui.BasePresenter;

public class H5PayWebPresenter extends BasePresenter<H5PayWebContract.View> implements H5PayWebContract.Presenter {

    public H5PayWebPresenter(Activity activity, H5PayWebContract.View view) {
        super(activity, view);
    }
}
