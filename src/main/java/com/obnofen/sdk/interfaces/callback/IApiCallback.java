/*
 * Reports an API request's outcome: a data string on success, a message on failure.
 */
package com.obnofen.sdk.interfaces.callback;

public interface IApiCallback {

    void onSuccess(String data);

    void onFailed(String msg);
}
