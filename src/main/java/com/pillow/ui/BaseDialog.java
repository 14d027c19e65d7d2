package com.pillow.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.pillow.eventbus.EventBus;
import com.pillow.eventbus.Subscribe;
import com.pillow.eventbus.ThreadMode;
import com.pillow.ui.interfaeces.IBasePresenter;
import com.pillow.ui.interfaeces.IBaseView;
import com.pillow.ui.message.BaseMessageEvent;
import com.sdk.common.utils.ResourceHelper;

/**
 * Dialog 基类 (MVP)。
 * <p>
 * The constructor stores the activity and creates the presenter. show() then runs onCreate:
 * inflate initLayoutId(), setContentView, size the window to initDialogWidth() x
 * initDialogHeight(), initView(), initData(). While shown (onStart to onStop) the dialog is
 * registered on the EventBus, so onMessageEvent receives posted events.
 */
public abstract class BaseDialog<P extends IBasePresenter> extends Dialog implements View.OnClickListener, IBaseView {

    protected Activity mActivity;
    protected View rootView;
    protected P mPresenter;

    /**
     * Uses the "CommonDialogTheme" style, looked up by name. initPresenter() runs here, before the
     * subclass constructor has assigned its own fields.
     */
    public BaseDialog(Activity activity) {
        super(activity, ResourceHelper.getStyleId(activity, "CommonDialogTheme"));
        this.mActivity = activity;
        this.mPresenter = initPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(mActivity).inflate(initLayoutId(), null);
        setContentView(rootView);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(initDialogWidth(), initDialogHeight());
        }
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * Runs when the dialog is dismissed, whether by code, back key or presenter.
     */
    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    protected abstract P initPresenter();

    /**
     * 初始化布局ID
     */
    protected abstract int initLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected int initDialogWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int initDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Receives every event posted on the EventBus while the dialog is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseMessageEvent event) {
    }

    @Override
    public void onClick(View v) {
    }

    public final int loadLayout(String name) {
        return ResourceHelper.getLayoutId(mActivity, name);
    }

    public final int loadId(String name) {
        return ResourceHelper.getViewId(mActivity, name);
    }
}
