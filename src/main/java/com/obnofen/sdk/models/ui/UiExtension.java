/*
 * Wraps a single message string read through getMessage. toString prints it, and prints null when
 * it was never filled.
 */
package com.obnofen.sdk.models.ui;

/**
 * UiManager.showUi / dismissUi 的扩展参数，loading 时 message 为提示文字。
 */
public class UiExtension {

    private String message;

    public UiExtension() {
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "UiExtension{" +
                "message='" + message + '\'' +
                '}';
    }
}
