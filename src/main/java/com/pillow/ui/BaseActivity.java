package com.pillow.ui;

import android.app.Activity;
import android.os.Bundle;

import com.pillow.eventbus.EventBus;
import com.pillow.eventbus.Subscribe;
import com.pillow.eventbus.ThreadMode;
import com.pillow.ui.interfaeces.IBasePresenter;
import com.pillow.ui.interfaeces.IBaseView;
import com.pillow.ui.message.BaseMessageEvent;
import com.sdk.common.utils.ResourceHelper;

/**
 * Activity 基类 (MVP)。
 * <p>
 * onCreate: initPresenter(), setContentView(initLayoutId()), initView(), register on the
 * EventBus, initData(). It stays registered until onDestroy, so it also receives events while
 * another activity is in front of it.
 */
public abstract class BaseActivity extends Activity implements IBaseView {

    protected IBasePresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = initPresenter();
        setContentView(initLayoutId());
        initView();
        // Registered before initData, so events posted while the presenter starts are received.
        EventBus.getDefault().register(this);
        initData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 初始化布局ID
     */
    protected abstract int initLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract IBasePresenter initPresenter();

    /**
     * Receives every event posted on the EventBus from onCreate to onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseMessageEvent event) {
    }

    /**
     * IBaseView#dismiss: an activity closes by finishing.
     */
    @Override
    public void dismiss() {
        finish();
    }

    public final int loadLayout(String name) {
        return ResourceHelper.getLayoutId(this, name);
    }

    public final int loadId(String name) {
        return ResourceHelper.getViewId(this, name);
    }
}
