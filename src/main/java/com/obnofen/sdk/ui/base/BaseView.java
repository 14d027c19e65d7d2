package com.obnofen.sdk.ui.base;

/**
 * mvp的View基类,提供一些常用的方法来提供一些控件的交互
 */
public interface BaseView <T>{
    /**
     * 显示loading提示框
     */
    void showLoading();

    /**
     * 隐藏loading提示框
     */
    void hideLoading();

    /**
     * 关闭窗口
     */
    void dismiss();

    /**
     * 给View设置Presenter
     * @param presenter 对应模块的Presenter
     */
    void setPresenter(T presenter);
}
