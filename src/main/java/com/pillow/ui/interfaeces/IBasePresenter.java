package com.pillow.ui.interfaeces;

/**
 * Presenter 基类接口
 */
public interface IBasePresenter {

    /**
     * Presenter 解除与 View 的关联：关闭 View，释放引用，防止内存泄漏
     */
    void onDetached();
}
