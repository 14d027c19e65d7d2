/*
 * Two outcomes that IHttpCallback reports: success or failure.
 */
package com.pillow.request.models;

public enum HttpCode {
    // 请求成功
    REQUEST_SUCCESS,
    // 请求失败
    REQUEST_FAILED,
}
