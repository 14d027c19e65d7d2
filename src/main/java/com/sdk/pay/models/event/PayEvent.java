/*
 * Carries a PayCode, optionally with an attached data object, into BaseMessageEvent's
 * constructors.
 */
package com.sdk.pay.models.event;

import com.pillow.ui.message.BaseMessageEvent;

public class PayEvent extends BaseMessageEvent {

    public PayEvent(PayCode code) {
        super(code);
    }

    public PayEvent(PayCode code, Object data) {
        super(code, data);
    }
}
