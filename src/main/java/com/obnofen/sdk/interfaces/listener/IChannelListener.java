/*
 * Receives channel events: init, login with an account, logout, entering the game, a payment
 * order, real-name, exit, and a generic code/data result.
 */
package com.obnofen.sdk.interfaces.listener;

import com.obnofen.sdk.models.account.ResultAccount;

public interface IChannelListener {
    void onExitResult();

    void onLogout();

    void onEnterGameResult();

    void onLoginResult(ResultAccount account);

    void onInit();

    void onPayResult(String order);

    void onRealNameResult();

    void onResult(int resultCode, String data);
}
