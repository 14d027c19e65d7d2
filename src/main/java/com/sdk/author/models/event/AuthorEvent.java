package com.sdk.author.models.event;

import com.pillow.ui.message.BaseMessageEvent;

/**
 * Message event whose code is always an AuthorCode, with an optional payload.
 */
public class AuthorEvent extends BaseMessageEvent {

	public AuthorEvent(AuthorCode code) {
		super(code);
	}

	public AuthorEvent(AuthorCode code, Object data) {
		super(code, data);
	}
}
