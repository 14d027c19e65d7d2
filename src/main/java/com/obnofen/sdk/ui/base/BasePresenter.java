package com.obnofen.sdk.ui.base;

/**
 * Presenter 基类，处理业务逻辑，与View有交互
 */
public interface BasePresenter {

    /**
     * Presenter取消订阅时清除数据或释放引用等
     * 防止内存泄漏
     */
    void onDetached();
}
