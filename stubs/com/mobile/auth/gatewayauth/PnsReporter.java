/*
 * Stand-in for the one-key phone-number sign-in SDK's log reporter (what
 * PhoneNumberAuthHelper.getReporter() answers), which no package registry serves. The stand-in
 * sends its own few log lines to the handler while logging is enabled.
 */
package com.mobile.auth.gatewayauth;

public class PnsReporter {

    private PnsLoggerHandler handler;
    private boolean enabled;

    public void setLoggerHandler(PnsLoggerHandler handler) {
        this.handler = handler;
    }

    public void setLoggerEnable(boolean enable) {
        this.enabled = enable;
    }

    void debug(String msg) {
        if (enabled && handler != null) {
            handler.debug(msg);
        }
    }
}
