/*
 * Interface for reporting an HTTP call's outcome: success with a message and the response text, or
 * failure with an error message.
 */
package com.pillow.request.interfaces.callback;

import com.pillow.request.models.HttpCode;

public interface IHttpCallback {

    void onSuccess(HttpCode code, String message, String responseData);

    void onFailed(HttpCode code, String errorMessage);
}
