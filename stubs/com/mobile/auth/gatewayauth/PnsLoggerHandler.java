/*
 * Stand-in for the one-key phone-number sign-in SDK's PnsLoggerHandler
 * (com.mobile.auth.gatewayauth), which no package registry serves.
 */
package com.mobile.auth.gatewayauth;

public interface PnsLoggerHandler {

    void verbose(String msg);

    void debug(String msg);

    void info(String msg);

    void warning(String msg);

    void error(String msg);

    void monitor(String msg);
}
