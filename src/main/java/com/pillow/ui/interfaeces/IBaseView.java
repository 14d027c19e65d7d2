package com.pillow.ui.interfaeces;

/**
 * View 基类接口。BaseDialog gets dismiss() from Dialog; BaseActivity finishes itself.
 */
public interface IBaseView {

    /**
     * 关闭窗口
     */
    void dismiss();
}
