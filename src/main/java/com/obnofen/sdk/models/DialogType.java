/*
 * Names the presentation styles an SDK dialog can take.
 */
package com.obnofen.sdk.models;

public enum DialogType {
    Normal,
    FullScreen,
    PreAuthorization,
    FloatMain,
    FawFloatMain,
    FloatWeb,
    FloatWeb5aw,
    FloatHideTip,
    AutoLogin,
    BottomHorizontalCenter,
    IN_APP_PAYMENT
}
