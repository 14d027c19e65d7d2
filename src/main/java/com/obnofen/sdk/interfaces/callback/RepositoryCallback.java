/*
 * Generic result callback whose failure carries a RequestCode as well as a message.
 */
package com.obnofen.sdk.interfaces.callback;

import com.pillow.request.models.RequestCode;

public interface RepositoryCallback<T> {
    void onSuccess(T result);
    void onFailure(RequestCode code, String message);
}
