/*
 * Generic result callback: a typed result on success, an error string on failure.
 */
package com.obnofen.sdk.interfaces.callback;

public interface OperationCallback<T> {
    void onSuccess(T result);
    void onFailure(String error);
}
