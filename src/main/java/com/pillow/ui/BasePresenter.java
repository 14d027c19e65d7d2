package com.pillow.ui;

import android.app.Activity;

import com.pillow.ui.interfaeces.IBasePresenter;
import com.pillow.ui.interfaeces.IBaseView;

/**
 * Presenter 基类，持有 Activity 与 View
 */
public abstract class BasePresenter<V extends IBaseView> implements IBasePresenter {

    protected Activity mActivity;
    protected V mView;

    public BasePresenter(Activity activity, V view) {
        this.mActivity = activity;
        this.mView = view;
    }

    /**
     * Closes the view (a dialog is dismissed, an activity finished), then drops both references.
     * A second call does nothing.
     */
    @Override
    public void onDetached() {
        V view = mView;
        mView = null;
        mActivity = null;
        if (view != null) {
            view.dismiss();
        }
    }
}
