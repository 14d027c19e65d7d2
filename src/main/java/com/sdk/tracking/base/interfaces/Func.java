/*
 * Two-outcome callback: onSuccess receives the result, onFailure the error value.
 */
package com.sdk.tracking.base.interfaces;

public interface Func<T, E> {

    void onSuccess(T t);

    void onFailure(E e);
}
