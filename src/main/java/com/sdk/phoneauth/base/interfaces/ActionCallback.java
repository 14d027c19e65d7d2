package com.sdk.phoneauth.base.interfaces;

/**
 * Single-result callback, where T is whatever the triggering action produces.
 */
public interface ActionCallback<T> {
    /**
     * 动作完成
     *
     * @param data 返回结果
     */
    void onComplete(T data);
}
