/*
 * Holds the service name sent as each request's "service" parameter.
 */
package com.sdk.tracking.manager;

public class ApiMethod {

    /**
     * 批量发送事件列表
     */
    public static final String SERVICE_SEND_EVENTS = "sdk.game.event";
}
