package com.pillow.request.interfaces;

import com.pillow.request.models.RequestCode;

/**
 * Result of a FormRequest. Called on the main thread.
 */
public interface IRequestCallback {

    /**
     * @param data the envelope's "data" as text: JSON text of an object or array, the value of a
     *             string, "" when absent
     */
    void onSuccess(RequestCode code, String msg, String data);

    void onFailed(RequestCode code, String msg);
}
