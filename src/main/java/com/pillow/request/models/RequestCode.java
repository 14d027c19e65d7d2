/*
 * Two outcomes that FormRequest passes to IRequestCallback: Success or Failed.
 */
package com.pillow.request.models;

public enum RequestCode {
    // 请求成功
    Success,
    // 请求失败
    Failed,
}
