/*
 * Six constants naming UI operations: four login modes, exiting the game, and loading.
 */
package com.obnofen.sdk.models.ui;

public enum UiOperationCode {
    autoLogin,
    phoneVerifyLogin,
    accountPasswordLogin,
    phoneCodeLogin,
    exitGame,
    loading,
}
