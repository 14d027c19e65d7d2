/*
 * Stand-in for the IPayNow plugin's result callback (com.ipaynow.plugin.manager.route.impl),
 * which no package registry serves.
 */
package com.ipaynow.plugin.manager.route.impl;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;

public interface ReceivePayResult {

    void onIpaynowTransResult(ResponseParams response);

    void onPluginError(Throwable error);
}
